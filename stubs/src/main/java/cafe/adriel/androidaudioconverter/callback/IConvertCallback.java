/*
 * Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter.callback.IConvertCallback):
 * told whether a conversion succeeded (with the new file) or failed.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
