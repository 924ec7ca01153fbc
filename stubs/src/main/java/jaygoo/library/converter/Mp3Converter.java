/* Stand-in for jaygoo.library.converter.Mp3Converter (a native LAME wrapper), written for this project: it hands the
   encoding to the pure-Java LAME port de.sciss:jump3r. */
package jaygoo.library.converter;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/** Encodes raw 16-bit little-endian signed PCM files to MP3 with the settings given to init. */
public class Mp3Converter
{
    private static int sampleRate = 44100;
    private static int channels = 1;
    private static int bitrate = 128;

    /** mode, outSampleRate and quality are accepted and ignored: the MP3 keeps the input rate. */
    public static void init(int inSampleRate, int channel, int mode, int outSampleRate, int bitrateKbps, int quality)
    {
        sampleRate = inSampleRate;
        channels = channel;
        bitrate = bitrateKbps;
    }

    /** Writes outMp3Path; errors are printed, never thrown. */
    public static void convertMp3(String inPcmPath, String outMp3Path)
    {
        try (InputStream in = new FileInputStream(inPcmPath); OutputStream out = new FileOutputStream(outMp3Path))
        {
            LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), bitrate,
                    channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    LameEncoder.QUALITY_MIDDLE, false);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = in.readNBytes(pcm, 0, pcm.length)) > 0)
            {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            encoder.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
