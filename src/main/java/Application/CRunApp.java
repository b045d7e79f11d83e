package Application;

/**
 * The loaded application.
 */
public class CRunApp {
    // 0x400: auto-end option
    public int hdr2Options;
}
