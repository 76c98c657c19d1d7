/*
 * Holds one timed job for JobManager: kind 0 starts a single Countdown of amount, kind 1 one of
 * MathUtil.random(amount) and kind 2 one of amount, while value is what listeners receive each
 * time the countdown runs out.
 */
package sk.minotra;

public final class Job {
    int   kind     = 0;
    int   value    = 0;
    int   duration = 0;
    int   amount   = 0;
    boolean  done     = false;
    
    Countdown countdown = null;

    public Job ( int kind, int value, int amount ) {
        switch ( kind ) {
            case 0:
                this.countdown = new Countdown( amount );
                this.countdown.start();
            break;
            case 1:
                // Only kinds 1 and 2 store amount, because JobManager reads it when it restarts
                // them.
                this.amount     = amount;
                this.duration   = MathUtil.random( amount );
                this.countdown  = new Countdown( duration );
                this.countdown.start();
            break;
            case 2:
                this.amount     = amount;
                this.countdown  = new Countdown( amount );
                this.countdown.start();
            break;
            default:           
        }

        this.kind   = kind;
        this.value  = value;

        this.done   = false;
    }
}
