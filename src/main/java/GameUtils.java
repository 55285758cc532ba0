/*
 * Static helpers for the screens: measuring and wrapping text in an lcdui Font, reading
 * application properties, and keeping two record stores. "Positions" holds one record of 8 slots,
 * each a UTF name, a difficulty int and a score int; savePosition reads it through readPositions,
 * changes one slot and recreates the store through writePositions. "HiScores" holds one record of
 * 15 name and score pairs, kept highest first by addHighScore; addHighScore loads it with
 * loadHighScores, inserts the new score and recreates the store, and isNewHighScore applies the
 * same comparison to the loaded list.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameUtils {

    /**
     * Returns how many leading characters of str fit in pixels. It makes a proportional guess,
     * then steps one character at a time until the width crosses the limit. For example, 10
     * characters 200 px wide with pixels 100 start at 5; if 5 measure 104 it tries 4, and if 4
     * measure 90 it returns 4.
     */
    public static int fitChars(String str, Font f, int pixels) {
        int chars = str.length();
        if (f.stringWidth(str) <= pixels) {
            return chars;
        }
        // The guess scales the length by the ratio of allowed width to actual width, rounded down
        // by integer division.
        chars = chars * pixels / f.stringWidth(str);
        int newLen;
        boolean fitMore = false, fitLess = false;
        while (true) {
            newLen = f.stringWidth(str.substring(0, chars));
            if (newLen > pixels) {
                if (fitMore) {
                    return --chars;
                }
                --chars;
                fitLess = true;
            } else
            if (newLen < pixels) {
                if (fitLess) {
                    return chars;
                }
                ++chars;
                fitMore = true;
            } else {
                return chars;
            }
        }
    }

    /**
     * Wraps sb in place to width and returns offsets: breaks[0] is the line count,
     * breaks[1..count] are line starts and breaks[count+1] is the end, so line j spans breaks[j]
     * to breaks[j+1]. Non-printable characters are removed, a space where a line wraps is deleted,
     * and maxLines 0 means no limit.
     */
    public static int[] wrapText(StringBuffer sb, int width, Font font, int maxLines) {
        char c;
        int i;
        boolean truncate = false;
        int lines, heightMax, lastSpace = -1;
        int breakChar = -1;
        // A limited result needs maxLines+2 entries: the count, maxLines starts, and one slot that
        // first takes an overflowing start and then the end offset.
        int[] breaks = (maxLines > 0) ? new int[maxLines + 2] : new int[1024];
        breaks[1] = 0;
        StringBuffer buffer = new StringBuffer();
        heightMax = (maxLines == 0) ? -1 : maxLines;
        // Index 0 is kept for the count and index 1 for the first line's start at 0, so the next
        // start goes to index 2.
        lines = 2;
        i = 0;
        while (true) {
            try {
                // Reading past the end of sb throws, and the catch below turns that into the end
                // of the scan.
                c = sb.charAt(i);
                // drop characters outside printable ASCII, a tab becomes two spaces
                while (c < ' ' || c > '~') {
                    sb.deleteCharAt(i);
                    // The newline itself is removed, so the character now at i starts the next
                    // line, and that break is recorded below.
                    if (c == '\n') {
                        breakChar = c;
                        break;
                    }
                    if (c == '\t') {
                        sb.insert(i, "  ");
                    }
                    c = sb.charAt(i);
                }
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            if (breakChar == '\n') {
                breaks[lines++] = i;
                buffer.delete(0, buffer.length());
                lastSpace = -1;
                breakChar = -1;
            } else {
                buffer.append(c);
                // buffer holds the current line so far, so each character is measured as part of
                // the whole line.
                if (font.stringWidth(buffer.toString()) <= width) {
                    if (c == ' ') {
                        lastSpace = i;
                    }
                    ++i;
                } else {
                    // When wrapping at the last space, the space is removed and the following word
                    // starts the next line.
                    if (lastSpace > -1) {
                        sb.deleteCharAt(lastSpace);
                        i = lastSpace;
                    } else {
                        // With no space on this line, a hyphen is inserted where the last fitting
                        // character was, pushing that character onto the next line.
                        --i;
                        sb.insert(i++, '-');
                    }
                    breaks[lines++] = i;
                    lastSpace = -1;
                    // The scan goes on from the new line's start, so its width is measured afresh.
                    buffer.delete(0, buffer.length());
                }
            }
            // The line just started, at a newline or a wrap, would exceed maxLines, so it is
            // dropped and the text is truncated.
            if (heightMax > -1 && lines - 1 > heightMax) {
                truncate = true;
                --lines;
                break;
            }
        }
        if (truncate) {
            // The ellipsis takes the place of the last three characters before the cut point, but
            // not before the last kept line's start, and the text after it is dropped.
            sb.delete(Math.max(i - 3, breaks[lines - 1]), sb.length()).append("...");
        }
        // For example, with maxLines 2 and text needing three lines, the third start lands in
        // breaks[3] and lines drops to 3. So breaks[0] is 2 and breaks[3] becomes the truncated
        // length.
        breaks[0] = lines - 1;
        breaks[lines] = sb.length();
        return breaks;
    }

    public static boolean isNotEmpty(String s) {
        if (s != null) {
            if (s.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing property is logged and returned as "", so callers can call equals or compareTo on
     * the result without a null check.
     */
    public static String getAppProperty(String str, MIDlet midlet) {
        String text = midlet.getAppProperty(str);
        if (text == null) {
            System.err.println("Empty property: " + str);
            text = "";
        }
        return text;
    }

    /**
     * Overwrites slot pos of the saved positions and rewrites the whole store; only pos 0 to 7 is
     * accepted, and other values are ignored. Without an existing store, the other seven slots get
     * the "Anonymous", 1, 0 defaults.
     */
    public static void savePosition(int pos, String name, int difficulty, int score) {
        ScoreEntry[] scoreArray = new ScoreEntry[8];
        if (pos < 0 || pos > 7) {
            return;
        }
        boolean exists = false;
        // The store's existence is checked by name in the listing; listRecordStores returns null
        // when the MIDlet has no stores.
        String[] stores = RecordStore.listRecordStores();
        if (stores != null)
            for (int i = 0; i < stores.length; ++i)
                if (stores[i].equals("Positions"))
                    exists = true;
        if (!exists) {
            for (int i = 0; i < scoreArray.length; ++i)
                scoreArray[i] = new ScoreEntry("Anonymous", 1, 0);
            scoreArray[pos].name = name;
            scoreArray[pos].difficulty = difficulty;
            scoreArray[pos].score = score;
            writePositions(scoreArray, false);
            return;
        }
        readPositions(scoreArray);
        scoreArray[pos].name = name;
        scoreArray[pos].difficulty = difficulty;
        scoreArray[pos].score = score;
        writePositions(scoreArray, true);
    }

    /**
     * Serializes 8 slots, each as a UTF name, a difficulty int and a score int, into one record;
     * entries beyond the array's length are padded with defaults. With exists true the store is
     * deleted first, so the recreated store holds only this record, which readPositions reads
     * back.
     */
    private static void writePositions(ScoreEntry[] scoreArray, boolean exists) {
        RecordStore rs = null;
        try {
            if (exists) {
                RecordStore.deleteRecordStore("Positions");
            }
            rs = RecordStore.openRecordStore("Positions", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < 8; ++i) {
                if (i < scoreArray.length) {
                    dos.writeUTF(scoreArray[i].name);
                    dos.writeInt(scoreArray[i].difficulty);
                    dos.writeInt(scoreArray[i].score);
                } else {
                    dos.writeUTF("Anonymous");
                    dos.writeInt(1);
                    dos.writeInt(0);
                }
            }
            byte[] buffer = baos.toByteArray();
            rs.addRecord(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If openRecordStore threw, rs is still null and there is nothing to close.
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every slot starts as a default entry, so with no store the array comes back all "Anonymous",
     * 1, 0. Only the first record the enumeration yields is read, and a failed read stops filling,
     * leaving the later slots at their defaults.
     */
    public static void readPositions(ScoreEntry[] scoreArray) {
        RecordStore rs = null;
        for (int i = 0; i < scoreArray.length; ++i) {
            scoreArray[i] = new ScoreEntry();
        }
        boolean exists = false;
        String[] stores = RecordStore.listRecordStores();
        if (stores != null)
            for (int i = 0; i < stores.length; ++i)
                if (stores[i].equals("Positions"))
                    exists = true;
        if (!exists) {
            return;
        }
        try {
            rs = RecordStore.openRecordStore("Positions", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            int recId = re.nextRecordId();
            byte[] input = rs.getRecord(recId);
            ByteArrayInputStream bais = new ByteArrayInputStream(input);
            DataInputStream dis = new DataInputStream(bais);
            for (int j = 0; j < 8; ++j) {
                scoreArray[j] = new ScoreEntry();
                scoreArray[j].name = dis.readUTF();
                scoreArray[j].difficulty = dis.readInt();
                scoreArray[j].score = dis.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the 15 name and score pairs from "HiScores". The store is opened without creating it,
     * so when it is missing the open throws and all 15 defaults (score 0) are returned. The close
     * of the null store then fails inside the broad catch.
     */
    public static ScoreEntry[] loadHighScores() {
        RecordStore rs = null;
        ScoreEntry[] scoreList = new ScoreEntry[15];
        for (int j = 0; j < 15; ++j) {
            scoreList[j] = new ScoreEntry();
        }
        try {
            rs = RecordStore.openRecordStore("HiScores", false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            byte[] input = re.nextRecord();
            ByteArrayInputStream bais = new ByteArrayInputStream(input);
            DataInputStream dis = new DataInputStream(bais);
            for (int j = 0; j < 15; ++j) {
                scoreList[j].name = dis.readUTF();
                scoreList[j].score = dis.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scoreList;
    }

    /**
     * Inserts score before the first entry with a strictly lower score, shifting later entries
     * down and dropping the last. For example, scores 50, 30, 10 and a new 30 give 50, 30, 30, 10.
     * If no entry is lower, the list is unchanged but still rewritten.
     */
    public static void addHighScore(String name, int score) {
        ScoreEntry[] scoreList = loadHighScores();
        int j = 0;
        RecordStore rs = null;
        while (j < scoreList.length) {
            if (score > scoreList[j].score) {
                for (int i = scoreList.length - 1; i > j; --i) {
                    scoreList[i].name = scoreList[i - 1].name;
                    scoreList[i].score = scoreList[i - 1].score;
                }
                scoreList[j].name = name;
                scoreList[j].score = score;
                break;
            }
            ++j;
        }
        try {
            // Deleting first makes the recreated store hold just one record; a missing store only
            // prints the exception.
            RecordStore.deleteRecordStore("HiScores");
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            rs = RecordStore.openRecordStore("HiScores", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < scoreList.length; ++i) {
                dos.writeUTF(scoreList[i].name);
                dos.writeInt(scoreList[i].score);
            }

            byte[] buffer = baos.toByteArray();
            rs.addRecord(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when any of the 15 stored scores is below score, the same test addHighScore
     * uses to insert. While default slots remain, any positive score qualifies.
     */
    public static boolean isNewHighScore(int score) {
        int j = 0;
        ScoreEntry[] scoreList = loadHighScores();
        while (j < scoreList.length) {
            if (scoreList[j].score < score) {
                return true;
            }
            ++j;
        }
        return false;
    }

}
