/*
 * Static per-stage data for two worlds of 16 stages each, indexed by the public world and stage
 * fields that advanceLevel moves forward. getStatus combines the stage's type with its target or
 * threshold and the live WorldScreen state to report won, lost or still playing. The other getters
 * map the same indices to a text key in the first data file, an icon code, music, sound and
 * ambient file names, or a random pick from the stage's option and extra pools.
 */
package sk.minotra;

public final class Level {
    public static int world = 0;
    public static int stage = 0; 
    
    /**
     * Win rule of each stage, one row per world; getStatus switches on these codes 0 to 5.
     */
    private static int[][] types   = {
        /*W_1*/{  2,   0,   0,   3,   1,   0,   2,   4,
                  0,   0,   2,   0,   2,   3,   1,   4 },
        /*W_2*/{  2,   0,   0,   3,   1,   4,   0,   2,
                  3,   5,   2,   0,   0,   3,   5,   0 }
    };

    private static int[][] scratch     = new int[2][16];
    /**
     * Target passed to WorldScreen.countOf by type 0 stages when checking their threshold.
     */
    public  static int[][] targets     = {
        /*W_1*/{ -1,   2,  -1,  -1,  -1,   1,  -1,  -1,
                  5,  -1,  -1,  -1,  -1,  -1,  -1,  -1 },
        /*W_2*/{ -1,   4,  -1,  -1,  -1,  -1,  -1,  -1,
                 -1,  -1,  -1,  -1,   7,  -1,  -1,  -1 }
    };

    /**
     * Returned by getCount for the current stage.
     */
    public  static int[][] counts      = new int[2][16];
    /**
     * Amount a stage must reach: a countOf result for type 0, the enemy count for types 1 and 2.
     * The -1 entries fall exactly on stages of type 3, 4 or 5, whose checks never read this table.
     */
    public  static int[][] thresholds  = {
        /*W_1*/{ 10,  15,  15,  -1,  35,  30,  30,  -1,
                 35,  45,  50,  55,  65,  -1,  50,  -1 },
        /*W_2*/{ 45,  50,  65,  -1,  50,  -1,  60,  70,
                 -1,  -1,  75,  85, 100,  -1,  -1, 150 }
    };

    /**
     * Per-stage pools for pickOption; each entry is one slot of the random index range.
     */
    private static int[][][] options = {
        /*W_1*/{{ 0 },
                { 2 },
                { 0, 2 },
                { 2, 3 },
                { 2, 3, 5 },
                { 5, 1 },
                { 3, 5, 1 },
                { 2, 3, 5, 1 },
                { 5 },
                { 3, 1, 5 },
                { 2, 3, 5, 1 },
                { 2, 3, 5, 1 },
                { 2, 3, 5, 1, 8 },
                { 2, 3, 5, 1, 8 },
                { 2, 3, 5, 1, 8 },
                { 2, 3, 5, 1, 8, 4 } },

        /*W_2*/{{ 5, 8, 4 },
                { 4 },
                { 3, 5, 1, 8, 4 },
                { 3, 5, 1, 8, 4 },
                { 3, 5, 1, 8, 4 },
                { 3, 5, 1, 8, 4, 7 },
                { 3, 5, 1, 8, 4, 7 },
                { 3, 5, 1, 8, 4, 7 },
                { 3, 5, 1, 8, 4, 7 },
                { 3, 5, 1, 8, 4, 7, 6 },
                { 3, 5, 1, 8, 4, 7, 6 },
                { 8, 7, 6 },
                { 7 },
                { 3, 5, 1, 8, 4, 7, 6 },
                { 4, 7, 6 },
                { 3, 5, 8, 4, 7, 6 } }
        };

    /**
     * Pools for pickExtra; a repeated value fills several slots, as 3 fills four of the eight in
     * row 7 of world 1, so it is drawn more often.
     */
    private static int[][][] extras = {
        /*W_1*/{{ 0 },
                { 0 },
                { 3 },
                { 0, 3 },
                { 0, 3 },
                { 0, 3 },
                { 0, 3 },
                { 0, 3 },
                { 0, 3 },
                { 0, 3, 1 },
                { 0, 3, 1 },
                { 1 },
                { 0, 3, 1 },
                { 0, 3, 1 },
                { 0, 3, 1 },
                { 0, 3, 1 }},

        /*W_2*/{{ 0, 3, 1 },
                { 0, 3, 1, 4 },
                { 0, 3, 1, 4 },
                { 0, 3, 1, 4 },
                { 0, 3, 1, 4 },
                { 0, 3, 1, 4 },
                { 0, 3, 1, 4, 2 },
                { 0, 3, 1, 4, 2, 3, 3, 3 },
                { 0, 3, 1, 4, 2 },
                { 0, 3, 1, 4, 2 },
                { 3, 2, 2 },
                { 0, 3, 1, 4, 2 },
                { 0, 3, 1, 4, 2 },
                { 0, 3, 1, 4, 2 },
                { 0, 3, 1, 4, 2 },
                { 0, 3, 1, 4, 2 }}
    };

    static {
        for ( int i = 0; i < 2; i++ ) {
            ArrayFiller.clear( scratch[ i ] );
        }
    }

    /**
     * Reads the saved per-stage value from GameMain.saveData with the same world and stage
     * indices.
     */
    public static int getMapValue( int world, int stage ) {
        return GameMain.saveData[ world ][ stage ];
    }

    // 0 = goal reached, 1 = no lives left, 2 = still playing
    public static int getStatus() {
        // A type outside 0 to 5 falls through the switch and reports 2.
        int rv = 2;

        // In every case a player life of 0 or less gives 1 before any win test. Example: world 0
        // stage 0 is type 2 with threshold 10, so it returns 0 once getEnemyCount reaches 10.
        switch ( types[ world ][ stage ] ) {
            case 0:
                if ( WorldScreen.getInstance().player.life > 0 )
                    if ( WorldScreen.getInstance().countOf( targets[ world ][ stage ] ) >= thresholds[ world ][ stage ] )
                        rv = 0;
                    else
                        rv = 2;
                else
                    rv = 1;
                break;
            case 1:
                // Type 1 must reach its enemy threshold while specialRuleEnd is still above 0;
                // once it is 0 or less without a win the stage counts as lost.
                if ( WorldScreen.getInstance().player.life > 0 )
                    if ( WorldScreen.getInstance().specialRuleEnd > 0 )
                        if ( WorldScreen.getInstance().getEnemyCount() >= thresholds[ world ][ stage ] )
                            rv = 0;
                        else
                            rv = 2;
                    else
                        rv = 1;                        
                else
                    rv = 1; 
                break;
            case 2:
                if ( WorldScreen.getInstance().player.life > 0 )
                    if ( WorldScreen.getInstance().getEnemyCount() >= thresholds[ world ][ stage ] )
                        rv = 0;
                    else
                        rv = 2;
                else
                    rv = 1;    
                break;
            case 3:
                // Type 3 is won when the player's position2 reaches specialRuleX.
                if ( WorldScreen.getInstance().player.life > 0 ) {
                    if ( WorldScreen.getInstance().player.position2 >= WorldScreen.getInstance().specialRuleX )
                        rv = 0;
                    else
                        rv = 2;
                } else
                    rv = 1;
                break;
            case 4:
                // Type 4 never returns 0 here; it can only go on or be lost.
                if ( WorldScreen.getInstance().player.life > 0 )
                    rv = 2;
                else
                    rv = 1;
                break;
            case 5:
                // Type 5 is the reverse of type 1: staying alive until specialRuleEnd is 0 or less
                // wins.
                if ( WorldScreen.getInstance().player.life > 0 )
                    if ( WorldScreen.getInstance().specialRuleEnd > 0 )
                        rv = 2;
                    else
                        rv = 0;                  
                else
                    rv = 1;
                break;
        }

        return rv;
    }

    public static String getBrief() {
        return getBrief( world, stage );
    }

    public static String getBrief( int world, int stage ) {
        WorldScreen.log( "brief for: " + world + "," + stage );
        // Keys use a 1-based stage, so world 0 stage 0 reads BRIEF_0_1.
        return Resources.dataFiles[ 0 ].getString( "BRIEF_" + world + "_" + (stage + 1 ) );
    }

    public static String getText() {
        return getText( world, stage );
    }

    public static String getText( int world, int stage ) {
        WorldScreen.log( "text for: " + world + "," + stage );
        return Resources.dataFiles[ 0 ].getString( "TEXT_" + world + "_" + ( stage + 1 ) );
    }

    public static int getType() {
        return types[ world ][ stage ];
    }

    public static int getIcon() {
        return getIconCode( world, stage );
    }

    public static int getIconCode( int world, int stage ) {
        // Default icon 71 covers unlisted stages; world 0 maps stages 0, 3, 4, 5 to 72, stages 8,
        // 13, 14 to 73 and 15 to 75, while any other world maps stages 0, 3, 4, 5, 8, 10, 13, 14
        // and 15 to 74.
        int icon = 71;
        if ( world == 0 ) // select image
            switch ( stage ) {
                case 0:
                case 3:
                case 4:
                case 5:
                    icon = 72;
                    break;
                case 13:
                case 14:
                case 8:
                    icon = 73;
                    break;
                case 15:
                    icon = 75;
                    break;
                default:
            }
        else
            switch ( stage ) {
                case 3:
                case 13:
                case 14:
                case 15:
                case 5:
                case 10:
                case 8:
                case 4:
                case 0:
                    icon = 74;
                    break;
                default:
            }

        return icon;
    }

    public static int getCount() {
        return counts[ world ][ stage ];
    }

    public static String getMusicName( int world ) {
        // World 0 has its own track; every other world shares the second.
        return ( world == 0? "2_0.b" : "2_1.b" );
    }

    public static String getMusicName() {
        return getMusicName( world );
    }

    public static String getSoundName( int world, int stage ) {
        // The initial name survives only for unlisted world 0 stages, because the other-world
        // switch has its own default of 0_3.b.
        String rv = "0_0.b";
        if ( world == 0 )
            switch ( stage ) {
                case 0:
                case 1:
                case 2:
                    rv = "0_1.b";
                    break;
                case 7:
                case 12:
                case 15:
                    rv = "0_2.b";
                    break;
                default:
            }
        else
            switch ( stage ) {
                case 9:
                case 14:
                case 13:
                case 8:
                case 15:
                    rv = "0_5.b";
                    break;
                case 0:
                case 1:
                case 2:
                    rv = "0_4.b";
                    break;
                default:
                    rv = "0_3.b";
           
            }

        return rv;
    }

    public static String getSoundName() {
        return getSoundName( world, stage );
    }

    public static String getAmbientName( int world, int stage ) {
        // Same stage grouping as getSoundName, with names starting 1_ instead of 0_.
        String rv = "1_0.b";
        
        if ( world == 0 )
            switch ( stage ) {
                case 0:
                case 1:
                case 2:
                    rv = "1_1.b";
                    break;
                case 7:
                case 12:
                case 15:
                    rv = "1_2.b";
                    break;
                default:
            }
        else
            switch ( stage ) {
                case 9:
                case 14:
                case 13:
                case 8:
                case 15:
                    rv = "1_5.b";
                    break;
                case 0:
                case 1:
                case 2:
                    rv = "1_4.b";
                    break;
                default:
                    rv = "1_3.b";
           
            }

        return rv;
    }

    public static String getAmbientName() {
        return getAmbientName( world, stage );
    }

    public static int pickOption() {
        // The index comes from MathUtil.random over the length of the current stage's pool.
        return options[ world ][ stage ][ MathUtil.random( options[ world ][ stage ].length ) ];
    }

    public static int pickExtra() {
        return extras[ world ][ stage ][ MathUtil.random( extras[ world ][ stage ].length ) ];
    }

    public static void advanceLevel() {
        // Only world 0 rolls over: stage 15 becomes stage 0 of world 1, while within world 1 the
        // stage is only incremented.
        if ( ++stage > 15 ) {
            if ( world == 0 ) {
                stage = 0;
                world = 1;
            }
        }
    }
}
