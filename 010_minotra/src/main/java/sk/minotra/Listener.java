/*
 * Callback through which JobManager.update hands a job's value to each registered listener.
 */
package sk.minotra;

public interface Listener {
    public void onValue( int value );
}
