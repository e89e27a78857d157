/*
 * Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter.AndroidAudioConverter),
 * which converts audio files by running Android FFmpeg binaries. No FFmpeg can be had here, so
 * convert() reports failure through the callback right away, as the library does when FFmpeg was
 * never loaded; the caller then goes on with the original file.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;

public class AndroidAudioConverter {
    private final Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
        this.context = context;
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        if (callback != null) {
            callback.onFailure(new Exception("FFmpeg is not available: cannot convert "
                    + audioFile + " to " + format));
        }
    }
}
