/*
 * Static job queue polled by update(), which visits each job: while its countdown runs nothing
 * happens, and once it stops every listener's onValue receives the job's value. Kind 0 jobs are
 * then marked done and removed, while kinds 1 and 2 get a fresh Countdown and fire again after it,
 * so they stay in the queue until clear().
 */
package sk.minotra;

import java.util.Vector;

public final class JobManager {
    private static Vector listeners     = new Vector();
    private static int    listenerCount = 0;
    
    private static Vector jobs     = new Vector();
    private static int    jobCount = 0;
    
    /**
     * Duplicates are ignored through contains, so a listener added twice is still told only once
     * per event.
     */
    public static void addListener( Listener l ) {
        if ( !listeners.contains( l ) ) {
            listeners.addElement( l );
            listenerCount = listeners.size();
        }
    }

    public static void addJob( Job job ) {
        jobs.addElement( job );
        jobCount = jobs.size();
    }

    /**
     * Listeners are dropped as well, so they must be added again after a clear.
     */
    public static void clear() {
        jobs.removeAllElements();
        listeners.removeAllElements();
        jobCount = 0;
        listenerCount = 0;
    }
    public static void update() {
        for ( int i = 0; i < jobCount; i++ ) {
            // false means the listeners get notified this tick
            boolean notifyListeners = false;
            Job job;

            if ( ( job = ( Job ) jobs.elementAt( i ) ).done ) {
                notifyListeners = false;
            } else if ( job.countdown.isRunning() ) {
                job.done = false;
                notifyListeners = true;
            } else {
                if ( job.kind == 0 ) {
                    job.done = true;
                    notifyListeners = false;
                } else if ( job.kind == 1 ) {
                    // Later kind 1 cycles use a level-based length plus MathUtil.random(amount):
                    // world 0 stage 3 gives 1700, world 0 stage 8 or any world 1 stage gives 1200,
                    // and world 1 stage 15 gives 900.
                    if ( Level.stage > 5 )
                        job.duration = 1200;
                    else
                        job.duration = 1700;

                    if ( Level.world == 1 ) {
                        job.duration = 1200;
                        if ( Level.stage == 15 ) {
                            job.duration = 900;
                        }
                    }
                    job.duration += MathUtil.random( job.amount );
                    job.countdown = new Countdown( job.duration );
                    job.countdown.start();
                    notifyListeners = false;
                } else if ( job.kind == 2 ) {
                    job.countdown = new Countdown( job.amount );
                    job.countdown.start();
                    notifyListeners = false;
                } else
                    notifyListeners = true;
            }

            if ( !notifyListeners ) {
                for ( int j = 0; j < listenerCount; j++ ) {
                    ( ( Listener ) listeners.elementAt( j ) ).onValue( ((Job) jobs.elementAt( i ) ).value );
                }
                // Only jobs of kinds other than 1 and 2 are removed; jobCount is decremented so
                // the loop bound keeps matching the vector size.
                if ((( Job ) jobs.elementAt( i ) ).kind != 1 && (( Job ) jobs.elementAt( i ) ).kind != 2 ) {
                    jobs.removeElementAt( i );
                    jobCount--;
                }
            }
        }
    }
}
