/*
 * Static lookup data and pure functions for a roulette table: chip values, pocket colours, wheel
 * order, a numbering of 155 bet IDs (0..154), and table-based sine and cosine. A caller turns a
 * bet type and its index on the layout into an ID with getBetId. After a spin, isWinningBet checks
 * that ID against the winning number through the per-number coverage lists in coversNumberOnWheel.
 * getPayout then prices a winning ID from its ID range and the chosen chip. The methods keep no
 * state of their own; they read only their arguments and the arrays declared here.
 */
package sk.minotra;

/**
 * Every member is static, so callers reach the tables and helpers through the class name; the bet
 * ID layout is 0..36 straight-up, 37..48 outside bets, 49..72 horizontal splits, 73..105 vertical
 * splits, 106..117 streets, 118..139 corners, 140..150 six lines, 151..152 trios, 153 first four
 * and 154.
 */
public final class RouletteTables {
    /**
     * Indexed by the chipIndex argument of getPayout, which multiplies the selected value; an
     * index outside 0..5 throws ArrayIndexOutOfBoundsException there, but only for an ID that
     * pays, because unpaid IDs return before the array is read.
     */
    public static final int[] chipValues = {10, 20, 50, 100, 500, 1000};

    // 0 Black, 1 Red, -1 Green
    public static final int[] colors = {
        -1, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, 1
    };

    // Numbers in European wheel order
    public static final int[] wheelOrder = {
        1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26, 0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27,
        13, 36, 11, 30, 8, 23, 10, 5, 24, 16, 33};

    // Pre-calculated Sine table for 0 to PI/2 in 0.01 rad steps (scaled x1000)
    private static int[] sinTable = {
        0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 149, 159, 169, 179, 189,
        199, 208, 218, 228, 238, 247, 257, 267, 276, 286, 296, 305, 315, 324, 333, 343, 352, 362, 371, 380,
        389, 399, 408, 417, 426, 435, 444, 453, 462, 471, 479, 488, 497, 506, 514, 523, 531, 540, 548, 556,
        565, 573, 581, 589, 597, 605, 613, 621, 629, 637, 644, 652, 659, 667, 674, 682, 689, 696, 703, 710,
        717, 724, 731, 738, 745, 751, 758, 764, 771, 777, 783, 790, 796, 802, 808, 813, 819, 825, 830, 836,
        841, 847, 852, 857, 862, 867, 872, 877, 882, 887, 891, 896, 900, 904, 909, 913, 917, 921, 925, 928,
        932, 936, 939, 942, 946, 949, 952, 955, 958, 961, 964, 966, 969, 971, 973, 976, 978, 980, 982, 984,
        985, 987, 989, 990, 991, 993, 994, 995, 996, 997, 997, 998, 999, 999, 1000, 1000, 1000, 1000
    };

    // Pre-calculated Cosine table for 0 to PI/2 in 0.01 rad steps (scaled x1000)
    private static int[] cosTable = {
        1000, 1000, 1000, 1000, 999, 999, 998, 998, 997, 996, 995, 994, 993, 992, 990, 989, 987, 986,
        984, 982, 980, 978, 976, 974, 971, 969, 966, 964, 961, 958, 955, 952, 949, 946, 943, 939, 936, 932,
        929, 925, 921, 917, 913, 909, 905, 900, 896, 892, 887, 882, 878, 873, 868, 863, 858, 853, 847, 842,
        836, 831, 825, 820, 814, 808, 802, 796, 790, 784, 778, 771, 765, 758, 752, 745, 738, 732, 725, 718,
        711, 704, 697, 689, 682, 675, 667, 660, 652, 645, 637, 629, 622, 614, 606, 598, 590, 582, 574, 565,
        557, 549, 540, 532, 523, 515, 506, 498, 489, 480, 471, 462, 454, 445, 436, 427, 418, 408, 399, 390,
        381, 372, 362, 353, 344, 334, 325, 315, 306, 296, 287, 277, 267, 258, 248, 238, 229, 219, 209, 199,
        190, 180, 170, 160, 150, 140, 130, 121, 111, 101, 91, 81, 71, 61, 51, 41, 31, 21, 11, 1
    };

    // Maps a bet type and its index within that type to a bet ID
    public static int getBetId(int type, int coord) {
        // Each type owns a contiguous block of IDs, and inside a block the ID is the block's first
        // ID plus coord; e.g. type 5 with coord 3 gives 118 + 3 = 121. A coord outside the values
        // a case lists falls to break and ends at return -1, as does any type not in the switch.
        switch (type) {
            case 0:
                // Straight-up bets use the number itself as the ID, and coord comes back unchanged
                // with no range check, so the caller must already hold a value in 0..36; larger
                // values are IDs of other bets.
                return coord;
            case 1: // Horizontal splits 49-72
                // Horizontal split 49 + k covers two side-by-side numbers in one row, n and n + 1
                // with n = 3*(k/2) + k%2 + 1; e.g. k = 3 gives n = 5, so ID 52 covers 5 and 6, as
                // the coversNumber lists show.
                if (coord == 0) return 49;
                if (coord == 1) return 50;
                if (coord == 2) return 51;
                if (coord == 3) return 52;
                if (coord == 4) return 53;
                if (coord == 5) return 54;
                if (coord == 6) return 55;
                if (coord == 7) return 56;
                if (coord == 8) return 57;
                if (coord == 9) return 58;
                if (coord == 10) return 59;
                if (coord == 11) return 60;
                if (coord == 12) return 61;
                if (coord == 13) return 62;
                if (coord == 14) return 63;
                if (coord == 15) return 64;
                if (coord == 16) return 65;
                if (coord == 17) return 66;
                if (coord == 18) return 67;
                if (coord == 19) return 68;
                if (coord == 20) return 69;
                if (coord == 21) return 70;
                if (coord == 22) return 71;
                if (coord == 23) return 72;
                break;
            case 2: // Vertical splits 73-105
                // Vertical split 73 + k covers k + 1 and k + 4, the same column in adjacent rows;
                // e.g. 73 covers 1 and 4 and 105 covers 33 and 36, so the 33 coords fill 73..105
                // exactly.
                if (coord == 0) return 73;
                if (coord == 1) return 74;
                if (coord == 2) return 75;
                if (coord == 3) return 76;
                if (coord == 4) return 77;
                if (coord == 5) return 78;
                if (coord == 6) return 79;
                if (coord == 7) return 80;
                if (coord == 8) return 81;
                if (coord == 9) return 82;
                if (coord == 10) return 83;
                if (coord == 11) return 84;
                if (coord == 12) return 85;
                if (coord == 13) return 86;
                if (coord == 14) return 87;
                if (coord == 15) return 88;
                if (coord == 16) return 89;
                if (coord == 17) return 90;
                if (coord == 18) return 91;
                if (coord == 19) return 92;
                if (coord == 20) return 93;
                if (coord == 21) return 94;
                if (coord == 22) return 95;
                if (coord == 23) return 96;
                if (coord == 24) return 97;
                if (coord == 25) return 98;
                if (coord == 26) return 99;
                if (coord == 27) return 100;
                if (coord == 28) return 101;
                if (coord == 29) return 102;
                if (coord == 30) return 103;
                if (coord == 31) return 104;
                if (coord == 32) return 105;
                break;
            // Types 3 and 4 fall through to the same street IDs, so both yield 106 + coord; street
            // 106 + r covers 3r + 1 through 3r + 3, e.g. 107 covers 4, 5 and 6.
            case 3: // Streets 106-117
            case 4:
                if (coord == 0) return 106;
                if (coord == 1) return 107;
                if (coord == 2) return 108;
                if (coord == 3) return 109;
                if (coord == 4) return 110;
                if (coord == 5) return 111;
                if (coord == 6) return 112;
                if (coord == 7) return 113;
                if (coord == 8) return 114;
                if (coord == 9) return 115;
                if (coord == 10) return 116;
                if (coord == 11) return 117;
                break;
            case 5: // Corners 118-139
                // Corner 118 + k covers a 2x2 block whose row is r = k/2 and left column c = k%2:
                // numbers 3r+c+1, 3r+c+2, 3r+c+4 and 3r+c+5. For k = 3 that is r = 1, c = 1, so ID
                // 121 covers 5, 6, 8 and 9.
                if (coord == 0) return 118;
                if (coord == 1) return 119;
                if (coord == 2) return 120;
                if (coord == 3) return 121;
                if (coord == 4) return 122;
                if (coord == 5) return 123;
                if (coord == 6) return 124;
                if (coord == 7) return 125;
                if (coord == 8) return 126;
                if (coord == 9) return 127;
                if (coord == 10) return 128;
                if (coord == 11) return 129;
                if (coord == 12) return 130;
                if (coord == 13) return 131;
                if (coord == 14) return 132;
                if (coord == 15) return 133;
                if (coord == 16) return 134;
                if (coord == 17) return 135;
                if (coord == 18) return 136;
                if (coord == 19) return 137;
                if (coord == 20) return 138;
                if (coord == 21) return 139;
                break;
            case 6: // Six lines 140-150
            case 7:
                // Types 6 and 7 share the six-line IDs; 140 + r covers two neighbouring streets,
                // 3r + 1 through 3r + 6, so 141 covers 4..9 and 150 covers 31..36.
                if (coord == 0) return 140;
                if (coord == 1) return 141;
                if (coord == 2) return 142;
                if (coord == 3) return 143;
                if (coord == 4) return 144;
                if (coord == 5) return 145;
                if (coord == 6) return 146;
                if (coord == 7) return 147;
                if (coord == 8) return 148;
                if (coord == 9) return 149;
                if (coord == 10) return 150;
                break;
            case 8: // Trios 151-152
                // Both trios include zero, and they overlap on 2; these are the only IDs besides 0
                // itself and first four that coversNumber lets win on zero.
                if (coord == 0) return 151; // 0, 1, 2
                if (coord == 1) return 152; // 0, 2, 3
                break;
            case 9: // First four 153
                // coord is ignored, so every coord maps to 153, the bet covering 0, 1, 2 and 3.
                return 153;
            case 10: // Low 37, High 42
                // Outside bets do not follow coord order: Low is 37 and High is 42, with Even,
                // Red, Black and Odd between them at 38..41, so a walk over IDs 37..42 visits Low,
                // Even, Red, Black, Odd, High.
                if (coord == 0) return 37; // Low
                if (coord == 1) return 42; // High
                break;
            case 11: // Red 39, Black 40
                if (coord == 0) return 39; // Red
                if (coord == 1) return 40; // Black
                break;
            case 12: // Even 38, Odd 41
                if (coord == 0) return 38; // Even
                if (coord == 1) return 41; // Odd
                break;
            case 13: // Dozens 43, 44, 45
                if (coord == 0) return 43; // 1-12
                if (coord == 1) return 44; // 13-24
                if (coord == 2) return 45; // 25-36
                break;
            case 14: // Columns 46, 47, 48
                if (coord == 0) return 46; // 1st Col
                if (coord == 1) return 47; // 2nd Col
                if (coord == 2) return 48; // 3rd Col
                break;
            case 15:
                // Like type 9, any coord yields the single ID 154, which the coverage lists give
                // to the twelve numbers 1, 5, 9, 12, 14, 16, 19, 23, 27, 30, 32 and 34 and which
                // getPayout pays at 2 to 1.
                return 154;
        }
        // For -1, getPayout finds no range and returns 0, and no coverage list contains -1, so for
        // any winning number 0..36 an unmapped pair can never win or pay.
        return -1;
    }

    /**
     * Answers by listing, for each winning number 0..36, every bet ID that includes it; for a num
     * outside 0..36 no case matches and only the betId == num test can return true.
     */
    public static boolean coversNumber(int betId, int num) {
        // Straight-up IDs equal their number, so this single comparison settles all 37
        // single-number bets before the per-number lists are consulted.
        if (betId == num) return true;
        switch (num) {
            // Zero appears in none of the outside bets 37..48, so Low, High, Even, Odd, Red,
            // Black, the dozens and the columns all lose when 0 comes up.
            case 0: if (betId == 151 || betId == 152 || betId == 153) return true; break;
            case 1: if (betId == 49 || betId == 73 || betId == 106 || betId == 118 || betId == 140 || betId == 151 || betId == 153 || betId == 154 || betId == 37 || betId == 41 || betId == 39 || betId == 43 || betId == 46) return true; break;
            case 2: if (betId == 49 || betId == 50 || betId == 74 || betId == 106 || betId == 118 || betId == 119 || betId == 140 || betId == 151 || betId == 152 || betId == 153 || betId == 37 || betId == 38 || betId == 40 || betId == 43 || betId == 47) return true; break;
            case 3: if (betId == 50 || betId == 75 || betId == 106 || betId == 119 || betId == 140 || betId == 152 || betId == 153 || betId == 37 || betId == 41 || betId == 39 || betId == 43 || betId == 48) return true; break;
            case 4: if (betId == 51 || betId == 73 || betId == 76 || betId == 107 || betId == 118 || betId == 120 || betId == 140 || betId == 141 || betId == 37 || betId == 38 || betId == 40 || betId == 43 || betId == 46) return true; break;
            case 5: if (betId == 51 || betId == 52 || betId == 74 || betId == 77 || betId == 107 || betId == 118 || betId == 119 || betId == 120 || betId == 121 || betId == 140 || betId == 141 || betId == 154 || betId == 37 || betId == 41 || betId == 39 || betId == 43 || betId == 47) return true; break;
            case 6: if (betId == 52 || betId == 75 || betId == 78 || betId == 107 || betId == 119 || betId == 121 || betId == 140 || betId == 141 || betId == 37 || betId == 38 || betId == 40 || betId == 43 || betId == 48) return true; break;
            case 7: if (betId == 53 || betId == 76 || betId == 79 || betId == 108 || betId == 120 || betId == 122 || betId == 141 || betId == 142 || betId == 37 || betId == 41 || betId == 39 || betId == 43 || betId == 46) return true; break;
            case 8: if (betId == 53 || betId == 54 || betId == 77 || betId == 80 || betId == 108 || betId == 120 || betId == 121 || betId == 122 || betId == 123 || betId == 141 || betId == 142 || betId == 37 || betId == 38 || betId == 40 || betId == 43 || betId == 47) return true; break;
            case 9: if (betId == 54 || betId == 78 || betId == 81 || betId == 108 || betId == 121 || betId == 123 || betId == 141 || betId == 142 || betId == 154 || betId == 37 || betId == 41 || betId == 39 || betId == 43 || betId == 48) return true; break;
            // Column membership follows num % 3: remainder 1 goes to 46, remainder 2 to 47, no
            // remainder to 48; colour follows the colors array, which is why 10 and 11 both list
            // Black 40 although they differ in parity.
            case 10: if (betId == 55 || betId == 79 || betId == 82 || betId == 109 || betId == 122 || betId == 124 || betId == 142 || betId == 143 || betId == 37 || betId == 38 || betId == 40 || betId == 43 || betId == 46) return true; break;
            case 11: if (betId == 55 || betId == 56 || betId == 80 || betId == 83 || betId == 109 || betId == 122 || betId == 123 || betId == 124 || betId == 125 || betId == 142 || betId == 143 || betId == 37 || betId == 41 || betId == 40 || betId == 43 || betId == 47) return true; break;
            case 12: if (betId == 56 || betId == 81 || betId == 84 || betId == 109 || betId == 123 || betId == 125 || betId == 142 || betId == 143 || betId == 154 || betId == 37 || betId == 38 || betId == 39 || betId == 43 || betId == 48) return true; break;
            case 13: if (betId == 57 || betId == 82 || betId == 85 || betId == 110 || betId == 124 || betId == 126 || betId == 143 || betId == 144 || betId == 37 || betId == 41 || betId == 40 || betId == 44 || betId == 46) return true; break;
            case 14: if (betId == 57 || betId == 58 || betId == 83 || betId == 86 || betId == 110 || betId == 124 || betId == 125 || betId == 126 || betId == 127 || betId == 143 || betId == 144 || betId == 154 || betId == 37 || betId == 38 || betId == 39 || betId == 44 || betId == 47) return true; break;
            case 15: if (betId == 58 || betId == 84 || betId == 87 || betId == 110 || betId == 125 || betId == 127 || betId == 143 || betId == 144 || betId == 37 || betId == 41 || betId == 40 || betId == 44 || betId == 48) return true; break;
            case 16: if (betId == 59 || betId == 85 || betId == 88 || betId == 111 || betId == 126 || betId == 128 || betId == 144 || betId == 145 || betId == 154 || betId == 37 || betId == 38 || betId == 39 || betId == 44 || betId == 46) return true; break;
            case 17: if (betId == 59 || betId == 60 || betId == 86 || betId == 89 || betId == 111 || betId == 126 || betId == 127 || betId == 128 || betId == 129 || betId == 144 || betId == 145 || betId == 37 || betId == 41 || betId == 40 || betId == 44 || betId == 47) return true; break;
            case 18: if (betId == 60 || betId == 87 || betId == 90 || betId == 111 || betId == 127 || betId == 129 || betId == 144 || betId == 145 || betId == 37 || betId == 38 || betId == 39 || betId == 44 || betId == 48) return true; break;
            // From 19 upward High 42 replaces Low 37; the second dozen 44 still runs to 24 and the
            // third dozen 45 starts at 25.
            case 19: if (betId == 61 || betId == 88 || betId == 91 || betId == 112 || betId == 128 || betId == 130 || betId == 145 || betId == 146 || betId == 154 || betId == 42 || betId == 41 || betId == 39 || betId == 44 || betId == 46) return true; break;
            case 20: if (betId == 61 || betId == 62 || betId == 89 || betId == 92 || betId == 112 || betId == 128 || betId == 129 || betId == 130 || betId == 131 || betId == 145 || betId == 146 || betId == 42 || betId == 38 || betId == 40 || betId == 44 || betId == 47) return true; break;
            case 21: if (betId == 62 || betId == 90 || betId == 93 || betId == 112 || betId == 129 || betId == 131 || betId == 145 || betId == 146 || betId == 42 || betId == 41 || betId == 39 || betId == 44 || betId == 48) return true; break;
            case 22: if (betId == 63 || betId == 91 || betId == 94 || betId == 113 || betId == 130 || betId == 132 || betId == 146 || betId == 147 || betId == 42 || betId == 38 || betId == 40 || betId == 44 || betId == 46) return true; break;
            case 23: if (betId == 63 || betId == 64 || betId == 92 || betId == 95 || betId == 113 || betId == 130 || betId == 131 || betId == 132 || betId == 133 || betId == 146 || betId == 147 || betId == 154 || betId == 42 || betId == 41 || betId == 39 || betId == 44 || betId == 47) return true; break;
            case 24: if (betId == 64 || betId == 93 || betId == 96 || betId == 113 || betId == 131 || betId == 133 || betId == 146 || betId == 147 || betId == 42 || betId == 38 || betId == 40 || betId == 44 || betId == 48) return true; break;
            case 25: if (betId == 65 || betId == 94 || betId == 97 || betId == 114 || betId == 132 || betId == 134 || betId == 147 || betId == 148 || betId == 42 || betId == 41 || betId == 39 || betId == 45 || betId == 46) return true; break;
            case 26: if (betId == 65 || betId == 66 || betId == 95 || betId == 98 || betId == 114 || betId == 132 || betId == 133 || betId == 134 || betId == 135 || betId == 147 || betId == 148 || betId == 42 || betId == 38 || betId == 40 || betId == 45 || betId == 47) return true; break;
            case 27: if (betId == 66 || betId == 96 || betId == 99 || betId == 114 || betId == 133 || betId == 135 || betId == 147 || betId == 148 || betId == 154 || betId == 42 || betId == 41 || betId == 39 || betId == 45 || betId == 48) return true; break;
            case 28: if (betId == 67 || betId == 97 || betId == 100 || betId == 115 || betId == 134 || betId == 136 || betId == 148 || betId == 149 || betId == 42 || betId == 38 || betId == 40 || betId == 45 || betId == 46) return true; break;
            case 29: if (betId == 67 || betId == 68 || betId == 98 || betId == 101 || betId == 115 || betId == 134 || betId == 135 || betId == 136 || betId == 137 || betId == 148 || betId == 149 || betId == 42 || betId == 41 || betId == 40 || betId == 45 || betId == 47) return true; break;
            case 30: if (betId == 68 || betId == 99 || betId == 102 || betId == 115 || betId == 135 || betId == 137 || betId == 148 || betId == 149 || betId == 154 || betId == 42 || betId == 38 || betId == 39 || betId == 45 || betId == 48) return true; break;
            case 31: if (betId == 69 || betId == 100 || betId == 103 || betId == 116 || betId == 136 || betId == 138 || betId == 149 || betId == 150 || betId == 42 || betId == 41 || betId == 40 || betId == 45 || betId == 46) return true; break;
            case 32: if (betId == 69 || betId == 70 || betId == 101 || betId == 104 || betId == 116 || betId == 136 || betId == 137 || betId == 138 || betId == 139 || betId == 149 || betId == 150 || betId == 154 || betId == 42 || betId == 38 || betId == 39 || betId == 45 || betId == 47) return true; break;
            case 33: if (betId == 70 || betId == 102 || betId == 105 || betId == 116 || betId == 137 || betId == 139 || betId == 149 || betId == 150 || betId == 42 || betId == 41 || betId == 40 || betId == 45 || betId == 48) return true; break;
            case 34: if (betId == 71 || betId == 103 || betId == 117 || betId == 138 || betId == 150 || betId == 154 || betId == 42 || betId == 38 || betId == 39 || betId == 45 || betId == 46) return true; break;
            case 35: if (betId == 71 || betId == 72 || betId == 104 || betId == 117 || betId == 138 || betId == 139 || betId == 150 || betId == 42 || betId == 41 || betId == 40 || betId == 45 || betId == 47) return true; break;
            case 36: if (betId == 72 || betId == 105 || betId == 117 || betId == 139 || betId == 150 || betId == 42 || betId == 38 || betId == 39 || betId == 45 || betId == 48) return true; break;
        }
        return false;
    }

    // Same coverage as coversNumber; used by isWinningBet
    public static boolean coversNumberOnWheel(int betId, int num) {
        // isWinningBet relies on these lists, so they decide which bets are paid; a coverage
        // change made only in coversNumber or only here leaves the two methods disagreeing about
        // the same bet.
        if (betId == num) return true;
        switch (num) {
            case 0: if (betId == 151 || betId == 152 || betId == 153) return true; break;
            case 1: if (betId == 49 || betId == 73 || betId == 106 || betId == 118 || betId == 140 || betId == 151 || betId == 37 || betId == 39 || betId == 41 || betId == 43 || betId == 46 || betId == 153 || betId == 154) return true; break;
            case 2: if (betId == 49 || betId == 50 || betId == 74 || betId == 106 || betId == 118 || betId == 119 || betId == 140 || betId == 151 || betId == 152 || betId == 37 || betId == 40 || betId == 38 || betId == 43 || betId == 47 || betId == 153) return true; break;
            case 3: if (betId == 50 || betId == 75 || betId == 106 || betId == 119 || betId == 140 || betId == 152 || betId == 37 || betId == 39 || betId == 41 || betId == 43 || betId == 48 || betId == 153) return true; break;
            case 4: if (betId == 51 || betId == 73 || betId == 76 || betId == 107 || betId == 118 || betId == 120 || betId == 140 || betId == 141 || betId == 37 || betId == 40 || betId == 38 || betId == 43 || betId == 46) return true; break;
            // For a winning 5, corner 120 (4, 5, 7, 8) matches and so do Red 39 and Odd 41, while
            // Even 38 and Black 40 are absent, so they return false.
            case 5: if (betId == 51 || betId == 52 || betId == 74 || betId == 77 || betId == 107 || betId == 118 || betId == 119 || betId == 120 || betId == 121 || betId == 140 || betId == 141 || betId == 37 || betId == 39 || betId == 41 || betId == 43 || betId == 47 || betId == 154) return true; break;
            case 6: if (betId == 52 || betId == 75 || betId == 78 || betId == 107 || betId == 119 || betId == 121 || betId == 140 || betId == 141 || betId == 37 || betId == 40 || betId == 38 || betId == 43 || betId == 48) return true; break;
            case 7: if (betId == 53 || betId == 76 || betId == 79 || betId == 108 || betId == 120 || betId == 122 || betId == 141 || betId == 142 || betId == 37 || betId == 39 || betId == 41 || betId == 43 || betId == 46) return true; break;
            case 8: if (betId == 53 || betId == 54 || betId == 77 || betId == 80 || betId == 108 || betId == 120 || betId == 121 || betId == 122 || betId == 123 || betId == 141 || betId == 142 || betId == 37 || betId == 40 || betId == 38 || betId == 43 || betId == 47) return true; break;
            case 9: if (betId == 54 || betId == 78 || betId == 81 || betId == 108 || betId == 121 || betId == 123 || betId == 141 || betId == 142 || betId == 37 || betId == 39 || betId == 41 || betId == 43 || betId == 48 || betId == 154) return true; break;
            case 10: if (betId == 55 || betId == 79 || betId == 82 || betId == 109 || betId == 122 || betId == 124 || betId == 142 || betId == 143 || betId == 37 || betId == 40 || betId == 38 || betId == 43 || betId == 46) return true; break;
            case 11: if (betId == 55 || betId == 56 || betId == 80 || betId == 83 || betId == 109 || betId == 122 || betId == 123 || betId == 124 || betId == 125 || betId == 142 || betId == 143 || betId == 37 || betId == 40 || betId == 41 || betId == 43 || betId == 47) return true; break;
            case 12: if (betId == 56 || betId == 81 || betId == 84 || betId == 109 || betId == 123 || betId == 125 || betId == 142 || betId == 143 || betId == 37 || betId == 39 || betId == 38 || betId == 43 || betId == 48 || betId == 154) return true; break;
            case 13: if (betId == 57 || betId == 82 || betId == 85 || betId == 110 || betId == 124 || betId == 126 || betId == 143 || betId == 144 || betId == 37 || betId == 40 || betId == 41 || betId == 44 || betId == 46) return true; break;
            case 14: if (betId == 57 || betId == 58 || betId == 83 || betId == 86 || betId == 110 || betId == 124 || betId == 125 || betId == 126 || betId == 127 || betId == 143 || betId == 144 || betId == 37 || betId == 39 || betId == 38 || betId == 44 || betId == 47 || betId == 154) return true; break;
            case 15: if (betId == 58 || betId == 84 || betId == 87 || betId == 110 || betId == 125 || betId == 127 || betId == 143 || betId == 144 || betId == 37 || betId == 40 || betId == 41 || betId == 44 || betId == 48) return true; break;
            case 16: if (betId == 59 || betId == 85 || betId == 88 || betId == 111 || betId == 126 || betId == 128 || betId == 144 || betId == 145 || betId == 37 || betId == 39 || betId == 38 || betId == 44 || betId == 46 || betId == 154) return true; break;
            case 17: if (betId == 59 || betId == 60 || betId == 86 || betId == 89 || betId == 111 || betId == 126 || betId == 127 || betId == 128 || betId == 129 || betId == 144 || betId == 145 || betId == 37 || betId == 40 || betId == 41 || betId == 44 || betId == 47) return true; break;
            case 18: if (betId == 60 || betId == 87 || betId == 90 || betId == 111 || betId == 127 || betId == 129 || betId == 144 || betId == 145 || betId == 37 || betId == 39 || betId == 38 || betId == 44 || betId == 48) return true; break;
            case 19: if (betId == 61 || betId == 88 || betId == 91 || betId == 112 || betId == 128 || betId == 130 || betId == 145 || betId == 146 || betId == 42 || betId == 39 || betId == 41 || betId == 44 || betId == 46 || betId == 154) return true; break;
            case 20: if (betId == 61 || betId == 62 || betId == 89 || betId == 92 || betId == 112 || betId == 128 || betId == 129 || betId == 130 || betId == 131 || betId == 145 || betId == 146 || betId == 42 || betId == 40 || betId == 38 || betId == 44 || betId == 47) return true; break;
            case 21: if (betId == 62 || betId == 90 || betId == 93 || betId == 112 || betId == 129 || betId == 131 || betId == 145 || betId == 146 || betId == 42 || betId == 39 || betId == 41 || betId == 44 || betId == 48) return true; break;
            case 22: if (betId == 63 || betId == 91 || betId == 94 || betId == 113 || betId == 130 || betId == 132 || betId == 146 || betId == 147 || betId == 42 || betId == 40 || betId == 38 || betId == 44 || betId == 46) return true; break;
            case 23: if (betId == 63 || betId == 64 || betId == 92 || betId == 95 || betId == 113 || betId == 130 || betId == 131 || betId == 132 || betId == 133 || betId == 146 || betId == 147 || betId == 42 || betId == 39 || betId == 41 || betId == 44 || betId == 47 || betId == 154) return true; break;
            case 24: if (betId == 64 || betId == 93 || betId == 96 || betId == 113 || betId == 131 || betId == 133 || betId == 146 || betId == 147 || betId == 42 || betId == 40 || betId == 38 || betId == 44 || betId == 48) return true; break;
            case 25: if (betId == 65 || betId == 94 || betId == 97 || betId == 114 || betId == 132 || betId == 134 || betId == 147 || betId == 148 || betId == 42 || betId == 39 || betId == 41 || betId == 45 || betId == 46) return true; break;
            case 26: if (betId == 65 || betId == 66 || betId == 95 || betId == 98 || betId == 114 || betId == 132 || betId == 133 || betId == 134 || betId == 135 || betId == 147 || betId == 148 || betId == 42 || betId == 40 || betId == 38 || betId == 45 || betId == 47) return true; break;
            case 27: if (betId == 66 || betId == 96 || betId == 99 || betId == 114 || betId == 133 || betId == 135 || betId == 147 || betId == 148 || betId == 42 || betId == 39 || betId == 41 || betId == 45 || betId == 48 || betId == 154) return true; break;
            case 28: if (betId == 67 || betId == 97 || betId == 100 || betId == 115 || betId == 134 || betId == 136 || betId == 148 || betId == 149 || betId == 42 || betId == 40 || betId == 38 || betId == 45 || betId == 46) return true; break;
            case 29: if (betId == 67 || betId == 68 || betId == 98 || betId == 101 || betId == 115 || betId == 134 || betId == 135 || betId == 136 || betId == 137 || betId == 148 || betId == 149 || betId == 42 || betId == 40 || betId == 41 || betId == 45 || betId == 47) return true; break;
            case 30: if (betId == 68 || betId == 99 || betId == 102 || betId == 115 || betId == 135 || betId == 137 || betId == 148 || betId == 149 || betId == 42 || betId == 39 || betId == 38 || betId == 45 || betId == 48 || betId == 154) return true; break;
            case 31: if (betId == 69 || betId == 100 || betId == 103 || betId == 116 || betId == 136 || betId == 138 || betId == 149 || betId == 150 || betId == 42 || betId == 40 || betId == 41 || betId == 45 || betId == 46) return true; break;
            case 32: if (betId == 69 || betId == 70 || betId == 101 || betId == 104 || betId == 116 || betId == 136 || betId == 137 || betId == 138 || betId == 139 || betId == 149 || betId == 150 || betId == 42 || betId == 39 || betId == 38 || betId == 45 || betId == 47 || betId == 154) return true; break;
            case 33: if (betId == 70 || betId == 102 || betId == 105 || betId == 116 || betId == 137 || betId == 139 || betId == 149 || betId == 150 || betId == 42 || betId == 40 || betId == 41 || betId == 45 || betId == 48) return true; break;
            case 34: if (betId == 71 || betId == 103 || betId == 117 || betId == 138 || betId == 150 || betId == 42 || betId == 39 || betId == 38 || betId == 45 || betId == 46 || betId == 154) return true; break;
            case 35: if (betId == 71 || betId == 72 || betId == 104 || betId == 117 || betId == 138 || betId == 139 || betId == 150 || betId == 42 || betId == 40 || betId == 41 || betId == 45 || betId == 47) return true; break;
            case 36: if (betId == 72 || betId == 105 || betId == 117 || betId == 139 || betId == 150 || betId == 42 || betId == 39 || betId == 38 || betId == 45 || betId == 48) return true; break;
        }
        // A num outside 0..36 reaches no case and ends here with false unless it equals betId.
        return false;
    }

    /**
     * Looks up the bet's odds from its ID range, then scales them by the chip value; earnOnly
     * decides whether the returned amount is just the winnings or the winnings plus the returned
     * stake.
     */
    public static int getPayout(int betId, int chipIndex, boolean earnOnly) {
        int multiplier = 0;

        // The odds follow the number of pockets covered: 35 for one number, 17 for two, 11 for
        // three (streets and trios), 8 for four (corners and first four), 5 for six, 2 for twelve
        // (dozens, columns, 154) and 1 for the eighteen-number bets.
        if (betId >= 0 && betId <= 36) multiplier = 35;
        else if (betId == 37 || betId == 42) multiplier = 1; // Low, High
        else if (betId == 38 || betId == 41) multiplier = 1; // Even, Odd
        else if (betId == 39 || betId == 40) multiplier = 1; // Red, Black
        else if (betId == 43 || betId == 44 || betId == 45) multiplier = 2; // Dozens
        else if (betId == 46 || betId == 47 || betId == 48) multiplier = 2; // Columns
        else if (betId >= 49 && betId <= 72) multiplier = 17; // Horizontal splits
        else if (betId >= 73 && betId <= 105) multiplier = 17; // Vertical splits
        else if (betId >= 106 && betId <= 117) multiplier = 11; // Streets
        else if (betId >= 118 && betId <= 139) multiplier = 8; // Corners
        else if (betId >= 140 && betId <= 150) multiplier = 5; // Six lines
        else if (betId == 151 || betId == 152) multiplier = 11; // Trios
        else if (betId == 153) multiplier = 8; // First four
        else if (betId == 154) multiplier = 2;

        // A multiplier still at 0 means the ID is negative or above 154; that case returns 0
        // without touching chipValues, so chipIndex is only checked for paying IDs.
        if (multiplier > 0) {
            // Example: corner 120 with chipIndex 2 (value 50) returns 8 * 50 = 400 when earnOnly
            // is true and 9 * 50 = 450 when false; the largest result, straight-up with the 1000
            // chip, is 36 * 1000 = 36000, far inside int range.
            if (!earnOnly) multiplier += 1; // Adds back staked amount
            return multiplier * chipValues[chipIndex];
        }
        return 0;
    }

    /**
     * amt only gates the result: zero or a negative stake never wins, and for any positive stake
     * the outcome depends solely on coverage, not on the size of the stake.
     */
    public static boolean isWinningBet(int amt, int betId, int winNum) {
        if (amt > 0) {
            return coversNumberOnWheel(betId, winNum);
        }
        return false;
    }

    // Sine of an angle in radians (-3.14..3.14), scaled x1000; 0 outside that range
    public static int sinScaled(double angle) {
        // Each quarter-turn is served by one table through symmetry: [0, 1.57) reads sinTable
        // directly, [1.57, 3.14] uses sin(a) = cos(a - 1.57), and the negative side uses sin(-a) =
        // -sin(a). The index is truncated to hundredths, so 0.5 gives index 50 and sinTable[50] =
        // 479, about 1000 * sin 0.5; the index never exceeds 157, the last slot of both 158-entry
        // tables.
        if (angle >= 0 && angle < 1.57) return sinTable[(int)(angle * 100)];
        else if (angle >= 1.57 && angle <= 3.14) return cosTable[(int)((angle - 1.57) * 100)];
        else if (angle >= -3.14 && angle < -1.57) return -cosTable[(int)((-angle - 1.57) * 100)];
        else if (angle >= -1.57 && angle < 0) return -sinTable[(int)(-angle * 100)];
        // Angles must be wrapped into [-3.14, 3.14] before the call; anything beyond that, and
        // NaN, fails every comparison above and yields 0.
        return 0;
    }

    // Cosine of an angle in radians (-3.14..3.14), scaled x1000; 0 outside that range
    public static int cosScaled(double angle) {
        // Cosine is even, so [-1.57, 0) reads cosTable at -angle, and both outer quarters return
        // -sinTable at |angle| - 1.57 through cos(a) = -sin(|a| - 1.57); e.g. -0.5 gives index 50
        // and cosTable[50] = 878, about 1000 * cos 0.5.
        if (angle >= 0 && angle < 1.57) return cosTable[(int)(angle * 100)];
        else if (angle >= 1.57 && angle <= 3.14) return -sinTable[(int)((angle - 1.57) * 100)];
        else if (angle >= -3.14 && angle < -1.57) return -sinTable[(int)((-angle - 1.57) * 100)];
        else if (angle >= -1.57 && angle < 0) return cosTable[(int)(-angle * 100)];
        // As in sinScaled, NaN and angles outside [-3.14, 3.14] match no branch and come back as
        // 0.
        return 0;
    }

}
