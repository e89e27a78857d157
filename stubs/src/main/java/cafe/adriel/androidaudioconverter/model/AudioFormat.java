/*
 * Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter.model.AudioFormat): the
 * target format of a conversion.
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3
}
