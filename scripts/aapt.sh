#!/usr/bin/env bash
# Runs in Maven's generate-sources: unpacks the AARs that Maven resolved (target/aar-*.txt, in Maven's order), their
# classes into target/classes (test-only ones into target/test-classes), then has Debian's aapt compile src/main/res
# with their res into the APK that Robolectric reads, and write R for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/aapt $t/aapt
res=(-S src/main/res) pkgs=()
unpack() { # $1 the AAR, $2 where its classes go
  local rel=${1#*/repository/} d
  d=$t/aar/${rel//\//_}
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$1" -d "$d"; }
  if [ ! -f "$d/.unpacked" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    touch "$d/.unpacked"
  fi
  case "$1" in */androidx/*) return;; esac
  [ "$2" = $t/classes ] || return 0
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  return 0
}
runtime=$(tr ':' '\n' < $t/aar-runtime.txt)
for a in $runtime; do unpack "$a" $t/classes; done
for a in $(tr ':' '\n' < $t/aar-test.txt); do
  grep -qxF "$a" <<< "$runtime" || unpack "$a" $t/test-classes
done
# The merged manifest that Robolectric reads: the app answers its applicationId (BuildConfig.APPLICATION_ID), and
# its resources are compiled under that package, as an Android build does; R stays in the code's package.
app_id=$(sed -n 's/.*APPLICATION_ID = "\(.*\)";/\1/p' src/main/java/com/velrenix/fm/BuildConfig.java)
sed "s/package=\"com.velrenix.fm\"/package=\"$app_id\"/" src/main/AndroidManifest.xml > $t/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M $t/aapt/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --custom-package com.velrenix.fm \
  -J $t/generated-sources/aapt -F $t/aapt/resources.ap_
