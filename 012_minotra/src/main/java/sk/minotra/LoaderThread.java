package sk.minotra;

/**
 * The thread the MIDlet starts once beside the canvas. The files give it no work (the canvas
 * and the menu load everything they draw themselves), so it ends as soon as it runs.
 */
final class LoaderThread extends Thread {

    public final void run() {
    }
}
