package nortaDex;

/**
 * Stand-in for the engine's audio framing listener. The code only registers it; no callback
 * method is called.
 */
public interface AudioFramingListner {
}
