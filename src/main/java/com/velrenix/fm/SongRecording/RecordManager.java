/*
 * Records the player's decoded audio to a timestamped raw PCM file. When recording stops, it asks
 * the user for a name, converts the take to MP3 in the background and writes ID3 tags into it. One
 * shared instance holds the recording state, stream, channel, folder, destination and context;
 * changeRecordState sets the context before every start or stop. While recording, the audio
 * pipeline feeds buffers through appendBuffer. Stopping leads through createRecord, rawToWave and
 * setMediaName to a naming dialog, whose OK button runs Mp3ConvertTask; that task converts the
 * file, then tags it and rewrites it through setFile on a worker thread. The context must be a
 * MusicActivity, because the audio format and the final UI-thread toast both come from it.
 */
package com.velrenix.fm.SongRecording;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.Format;
import com.velrenix.fm.R;
import com.velrenix.fm.Utility.SharedPreferenceHelper;
import com.velrenix.fm.activity.MusicActivity;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jaygoo.library.converter.Mp3Converter;

public class RecordManager {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
     * shared state.
     */
    private static final RecordManager sharedInstance = new RecordManager();
    /**
     * Opened on the destination by startRecord and closed by stopRecord; appendBuffer writes
     * through its channel rather than through the stream itself.
     */
    private FileOutputStream fileOutputStream;
    /**
     * Set by createFile. It is also the folder for the named MP3 and the path StatFs measures, so
     * it must be set before getAvailableInternalMemorySize runs.
     */
    private File recordFolder;
    /**
     * The raw .pcm take for the current recording; it is deleted either by the Cancel button or
     * after MP3 conversion.
     */
    private File destination;
    /**
     * Base name with no extension: "record" followed by a yyyyMMdd_HHmmss timestamp taken at
     * start.
     */
    private String filePath;
    /**
     * Captured from MusicActivity at start; createRecord reads its channel count, MIME type and
     * sample rate.
     */
    private Format format;
    /**
     * True only between a successful startRecord and the following stopRecord; changeRecordState
     * picks its branch from it, and stopRecord returns early when it is false.
     */
    private boolean recordState = false;
    String testRecordPath;
    /**
     * Channel of fileOutputStream; its size is the current length of the take, and that length
     * drives the free-space check in writeBuffer.
     */
    private FileChannel fileChannel;
    /**
     * Replaced on every changeRecordState call; the dialogs, the conversion task, Glide and
     * setFile all use it after recording has stopped.
     */
    private Context context;
    File file;
    short[] buffer;

    private RecordManager() {

    }

    public static RecordManager getInstance() {
        return sharedInstance;
    }

    /**
     * On Lollipop and later the folder VelreNixFm on external storage is used and created if
     * absent; otherwise the app's files directory is used.
     */
    private void createFile(Context context) throws FileNotFoundException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VelreNixFm");
            recordFolder = file;
            if (!recordFolder.exists()) {
                if (recordFolder.mkdir()) {
                    Log.e("Tag", "File created");
                }
            }
        } else {
            recordFolder = new File(context.getFilesDir().getAbsolutePath());
        }

        filePath = "record" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        destination = new File(recordFolder, filePath + ".pcm");
        testRecordPath = Environment.getExternalStorageDirectory() + "/testrecord.mp3";
    }

    /**
     * Called for each audio buffer. IO errors are printed and swallowed so the caller keeps
     * running. Callers should check getRecordState first, because the stream and channel exist
     * only after startRecord succeeds.
     */
    public void appendBuffer(ByteBuffer byteBuffer) {

        try {
            writeBuffer(byteBuffer, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public boolean getRecordState() {
        return recordState;
    }


    /**
     * Holds the running pulse; it is replaced on each start so that a later cancel stops the
     * latest set.
     */
    AnimatorSet animatorset = new AnimatorSet();

    /**
     * Toggles recording. The pulse starts before startRecord so a failed start can be undone right
     * after. On stop, the pulse is halted before the file is closed and the naming dialog opens.
     */
    public void changeRecordState(Context context, View animationPanel) throws IOException, InterruptedException {

        this.context = context;
        if (!recordState) {
            animate(animationPanel, true);
            startRecord(context);
            // A start that failed stops the pulse again.
            if (!recordState)
                animate(animationPanel, false);
        } else {
            animate(animationPanel, false);
            stopRecord(context);
        }
    }

    @SuppressLint("WrongConstant")
    private void animate(View imageView, boolean state) {
        // Both animators take the view to 80% of its size over 600 ms, then reverse forever, so
        // the panel breathes between full size and 0.8 on a 1.2 s round trip.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f);


        scaleDown.setDuration(600);
        scaleUp.setDuration(600);

        scaleDown.setRepeatMode(Animation.REVERSE);

        scaleUp.setRepeatMode(Animation.REVERSE);

        scaleDown.setRepeatCount(Animation.INFINITE);
        scaleUp.setRepeatCount(Animation.INFINITE);


        // state true starts a new pulse; false stops it and restores the view's size.
        if (!state) {
            animatorset.cancel();
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        }
        else {
            animatorset = new AnimatorSet();
            animatorset.playTogether(scaleDown, scaleUp);
            animatorset.start();
        }


    }

    /**
     * The Record is built from the captured format; only its sample rate goes on to rawToWave and,
     * from there, to the naming dialog.
     */
    private void createRecord(String name) {
        Record record = new Record();
        record.setFileName(name);
        record.setFilePath(filePath);
        record.setChannelCount(format.channelCount);
        record.setSampleMimeType(format.sampleMimeType);
        record.setSampleRateInHz(format.sampleRate);

        try {

            try {
                rawToWave(destination, record.getSampleRateInHz());
            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The context must be a MusicActivity because the audio format comes from it; a failure here
     * is logged and recording does not start.
     */
    private void startRecord(Context context) {
        // The format is read and the file is created before the stream opens, so any failure
        // leaves recordState false and nothing half-opened is recorded as started.
        try {
            format = ((MusicActivity) context).getFormat();
            createFile(context);
            fileOutputStream = new FileOutputStream(destination);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // recordState becomes true only after the stream and channel both exist, so appendBuffer
        // and stopRecord never see a started recording without them.
        fileChannel = fileOutputStream.getChannel();
        recordState = true;
        Toast.makeText(context, "Start Recording", Toast.LENGTH_SHORT).show();
    }


    public void stopRecord(Context context) {

        // A second stop with no recording running does nothing and shows no dialog.
        if (!recordState) {
            return;
        }
        // Cleared before closing, so getRecordState reports false while the file is being
        // finalised.
        recordState = false;

        try {
            // Closing the stream also closes fileChannel; any buffer that arrives afterwards
            // fails, and appendBuffer prints the error.
            fileOutputStream.close();
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toast.makeText(context, "Stop recording", Toast.LENGTH_SHORT).show();
        // "FIRST" is only the Record's name; the user's chosen name comes later from the dialog.
        createRecord("FIRST");
    }

    private void writeBuffer(ByteBuffer byteBuffer, OutputStream outputStream) throws IOException {
        // only write while the recording's storage keeps a margin beyond the current file size
        long check=500000;
        if (getAvailableInternalMemorySize() > fileChannel.size()+check)
        {
                fileChannel.write(byteBuffer);
            Log.e("MEMORY_DETAILS",fileChannel.size()+"");}
    }

    /**
     * Copies the buffer's remaining bytes and advances its position to its limit, so the buffer
     * reads as empty afterwards.
     */
    private static byte[] getByteArrayFromByteBuffer(ByteBuffer byteBuffer) {
        byte[] bytesArray = new byte[byteBuffer.remaining()];

        byteBuffer.get(bytesArray, 0, bytesArray.length);
        return bytesArray;
    }

    /**
     * Free bytes where the recording is written are available blocks times block size, e.g. 1,000
     * blocks of 4,096 bytes give 4,096,000.
     */
    public long getAvailableInternalMemorySize() {
        File path = recordFolder;
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Only opens the naming dialog; conversion starts later, when the user confirms.
     */
    private void rawToWave(final File rawFile, final int sampleRateInHz) throws IOException {
        setMediaName(rawFile, sampleRateInHz);

    }


    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground converts on a worker
     * thread, and onPostExecute tags the result back on the UI thread.
     */
    private class Mp3ConvertTask extends AsyncTask<String, Void, String> {

        File waveFile;
        File rawFile;
        Integer sampleRateInHz;
        private String mediaName;
        ProgressDialog progress;
        public Mp3ConvertTask(
                File rawFile, File waveFile, Integer sampleRateInHz, String mediaName) {
            this.rawFile = rawFile;
            this.waveFile = waveFile;
            this.sampleRateInHz = sampleRateInHz;
            this.mediaName = mediaName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(context);
            progress.setMessage("please wait...");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The rate passed to the constructor is replaced by the stored preference, which is 0
            // when unset; a stored 22050 is doubled, so 22050 becomes 44100.
            sampleRateInHz = context.getSharedPreferences("My Preference", Context.MODE_PRIVATE).getInt("radiobitrate", 0);
            if (sampleRateInHz == 22050) {
                sampleRateInHz = sampleRateInHz * 2;
            }

            Mp3Converter.init(sampleRateInHz, 1, 0, sampleRateInHz, 128, 7);
            // The raw file is deleted as soon as convertMp3 returns, so after this step only the
            // named MP3 holds the take.
            Mp3Converter.convertMp3(rawFile.getAbsolutePath(), waveFile.getAbsolutePath());
            rawFile.delete();

            // The MP3 path goes to onPostExecute, which tags that file.
            return waveFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                editId3v2Tag(s, progress, mediaName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Reads the whole file into one array. If the first read is short, the rest is read into
         * tmpBuff and copied in at offset size - remain. For example, size 1000 with a first read
         * of 600 copies the next 400 bytes to offset 600.
         */
        byte[] fullyReadFileToBytes(File f) throws IOException {
            int size = (int) f.length();
            byte bytes[] = new byte[size];
            byte tmpBuff[] = new byte[size];
            FileInputStream fis = new FileInputStream(f);
            try {
                int read = fis.read(bytes, 0, size);
                if (read < size) {
                    int remain = size - read;
                    while (remain > 0) {
                        read = fis.read(tmpBuff, 0, remain);
                        System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                        remain -= read;
                    }
                }
            } catch (IOException e) {
                throw e;
            } finally {
                fis.close();
            }
            return bytes;
        }


        /**
         * Writes little-endian, low byte first; write(int) keeps only the low 8 bits. For example,
         * 44100 (0xAC44) becomes the bytes 0x44, 0xAC, 0x00, 0x00.
         */
        private void writeInt(final DataOutputStream output, final int value) throws IOException {
            output.write(value >> 0);
            output.write(value >> 8);
            output.write(value >> 16);
            output.write(value >> 24);
        }

        /**
         * Same little-endian order for two bytes: the low byte, then the high byte.
         */
        private void writeShort(final DataOutputStream output, final short value) throws IOException {
            output.write(value >> 0);
            output.write(value >> 8);
        }

        /**
         * Each char is written as its low byte only, so only single-byte ASCII text comes out
         * intact.
         */
        private void writeString(final DataOutputStream output, final String value) throws IOException {
            for (int i = 0; i < value.length(); i++) {
                output.write(value.charAt(i));
            }
        }

        /**
         * Reuses the file's existing ID3v2 tag, or attaches a new v2.4 tag, so the check that
         * follows always passes.
         */
        private void editId3v2Tag(String filename, ProgressDialog pDialog, String mediaName) throws IOException, InvalidDataException, UnsupportedTagException {


            Mp3File mp3file = new Mp3File(filename);
            ID3v2 id3v2Tag;
            if (mp3file.hasId3v2Tag()) {
                id3v2Tag = mp3file.getId3v2Tag();
            } else {
                // mp3 does not have an ID3v2 tag, let's create one..
                id3v2Tag = new ID3v24Tag();
                mp3file.setId3v2Tag(id3v2Tag);
            }
            if (mp3file.hasId3v2Tag()) {
                String radioName = SharedPreferenceHelper.getSharedPreferenceString(context, "radioname", null);
                String radioImage = SharedPreferenceHelper.getSharedPreferenceString(context, "radioimage", null);

                // Tags are applied inside the image callback. If the station image is missing or
                // does not load, the app icon stands in as the cover.
                Glide.with(context).load(radioImage).apply(new RequestOptions().error(R.mipmap.app_icon)).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load goes down the same path as a success, using the error
                        // drawable (the app icon) as the cover.
                        onResourceReady(errorDrawable, null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bm = ((BitmapDrawable) resource).getBitmap();

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect; the full
                        // bitmap is stored as the album image.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        id3v2Tag.setAlbumImage(byteArray, "image/png");
                        id3v2Tag.setTrack("Record");
                        id3v2Tag.setArtist(context.getString(R.string.app_name));
                        id3v2Tag.setTitle(mediaName);
                        id3v2Tag.setAlbum(radioName);
                        id3v2Tag.setGenre(12);
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        String yearStr = "" + year;
                        id3v2Tag.setYear(yearStr);
                        try {
                            // setFile does file IO, so it runs off the main thread and posts its
                            // own toast back to the UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        setFile(mp3file, filename);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });


            }


            // Dismissed as soon as the image load is requested, before tagging finishes; the later
            // toast from setFile signals completion.
            if (pDialog != null)
                if (pDialog.isShowing())
                    pDialog.dismiss();


        }


    }

    /**
     * Uses the context field, so changeRecordState must already have run. The app icon shows while
     * loading and on failure, and the memory cache is skipped for this load.
     */
    public void setCircularImage(String url, ImageView image)

    {


        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.mipmap.app_icon) //temporary loading drawable image
                .error(R.mipmap.app_icon) //drawable image when there is some error
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) // caching strategy
                .skipMemoryCache(true); //skip the memory cache if true


        //handle image load for retrieving
        Glide.with(context).load(url).apply(myOptions).into(image);
    }


    /**
     * Builds the naming dialog: Cancel discards the raw take, and OK starts conversion under the
     * typed name.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setMediaName(final File rawFile, final Integer sampleRateInHz) {
        try {
            String imageUrl = SharedPreferenceHelper.getSharedPreferenceString(context, "radioimage", null);
            String radioName = SharedPreferenceHelper.getSharedPreferenceString(context, "radioname", null);
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.media_dialog);
            // Not cancelable, so back or an outside touch cannot close it without Cancel or OK
            // deciding what happens to the raw file.
            dialog.setCancelable(false);
            final EditText nameView = dialog.findViewById(R.id.et_playlist_name);
            TextView offerHeading = dialog.findViewById(R.id.txtcOffer);
            offerHeading.setText(radioName);
            final ImageView image = dialog.findViewById(R.id.image);
            setCircularImage(imageUrl, image);
            final Button dialogButtonOK = dialog.findViewById(R.id.btn_submit);
            final Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);

            // The touch listeners only recolor the buttons on press and release; they return false
            // so the click listeners still fire.
            dialogButtonCancel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dialogButtonCancel.setBackgroundColor(Color.RED);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dialogButtonCancel.setBackgroundColor(Color.GREEN);
                    }
                    return false;
                }
            });
            dialogButtonOK.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dialogButtonOK.setBackgroundColor(Color.RED);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dialogButtonOK.setBackgroundColor(Color.GREEN);
                    }
                    return false;
                }
            });

            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancelling deletes the raw take, so that recording is lost.
                    if (rawFile.isFile())
                        rawFile.delete();

                }
            });

            dialogButtonOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An empty name keeps the dialog open. Otherwise the name is used as-is, e.g.
                    // "Song" becomes Song.mp3 inside recordFolder.
                    if (!nameView.getText().toString().isEmpty()) {
                        dialog.dismiss();
                        String name = nameView.getText().toString();
                        File songFile = new File(recordFolder, name + ".mp3");
                        // The typed name becomes both the MP3 file name and the tag title.
                        new Mp3ConvertTask(rawFile, songFile, sampleRateInHz, nameView.getText().toString()).execute();
                    } else
                        Toast.makeText(context, " Please enter song name!", Toast.LENGTH_SHORT).show();

                }
            });


            dialog.show();

        } catch (Exception e) {
            // Any failure while building the dialog is printed and no dialog shows; the raw file
            // is then left in place.
            e.printStackTrace();
        }


    }

    /**
     * mp3agic's save will not write over the file the Mp3File was read from. So the tagged copy
     * goes to a temporary path first. Then the original is deleted, the copy is streamed back
     * under the original name, and the temporary file is deleted. If the copy cannot be saved,
     * the untagged original stays.
     */
    public void setFile(Mp3File mp3file, String mp3Path) throws IOException {

        String filename = Environment.getExternalStorageDirectory() + "/sample.mp3";
        try {
            mp3file.save(filename);

        } catch (NotSupportedException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // Order matters: the original is deleted, the tagged temporary copy is copied under the
        // original path, the result is handed to SingleMediaScanner, and only then is the
        // temporary file removed.
        new File(mp3Path).delete();
        FileInputStream in = new FileInputStream(filename);
        FileOutputStream out = new FileOutputStream(mp3Path);
        FileChannel src = in.getChannel();
        FileChannel dst = out.getChannel();
        src.transferTo(0, src.size(), dst);
        in.close();
        out.close();
        new SingleMediaScanner(context, new File(mp3Path));
        new File(filename).delete();
        ((MusicActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(context, "Successfully save", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
