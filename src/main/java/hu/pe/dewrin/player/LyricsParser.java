/*
 * Reads a text file line by line, takes one or more timestamps from each qualifying line, converts
 * them to milliseconds and maps each to the line's text, then flattens that map into two parallel
 * lists sorted by time. All state lives in static fields, so parse must run first, because it
 * replaces the collections that parseLine and sortEntries write into. Delimiters and patterns come
 * from decryptString by numeric id.
 */
package hu.pe.dewrin.player;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsParser {
    
    /**
     * Maps time in milliseconds to text; a repeated timestamp overwrites the earlier entry, so the
     * later line in the file wins.
     */
    public static Map<Long, String> timeMap = null;
    public static Map<Integer, String> indexMap = null;
    /**
     * After sortEntries, value and key are parallel: index i of each holds the same entry, with
     * keys ascending. Each parse swaps in new collections, so references kept from an earlier
     * parse still see the old data.
     */
    public static List<String> value = null;
    public static List<Long> key = null;
    
    public void setup() {}
    
    /**
     * A line is kept only if it is longer than two characters, its lowercased second and third
     * characters do not match the pattern for id 274, and it starts with the id 285 prefix. When
     * the first index of id 300 equals the last index of id 314, the line is treated as having one
     * timestamp; otherwise every timestamp is taken from its prefix. Lines that fail the test are
     * ignored without error.
     */
    public static void parseLine(String line) {
    	    	
        if(line.length() > 2 && !line.substring(1, 3).toLowerCase().matches(decryptString(274)) && line.startsWith(decryptString(285))) {

            if(line.indexOf(decryptString(300)) == line.lastIndexOf(decryptString(314))) {
            	// Everything before the last id 346 delimiter is the timestamp; if that delimiter
            	// is absent, lastIndexOf gives -1, substring throws, and the exception escapes
            	// parse.
            	String time = normalizeTimestamp(line.substring(0, line.lastIndexOf(decryptString(346))));
                String songText = line.substring(line.lastIndexOf(decryptString(366)) + 1);
                timeMap.put(new Long(toMillis(time)), songText);
            } else {
                
                // The +1 keeps the last id 408 delimiter inside the prefix the regex scans; if it
                // is absent, lastIndexOf gives -1 and the prefix is empty.
                String time = line.substring(0, line.lastIndexOf(decryptString(408)) + 1);
                String songText = line.substring(line.lastIndexOf(decryptString(429)) + 1);
                
                Pattern p = Pattern.compile(decryptString(442));
                Matcher m = p.matcher(time);
                // Each match's group 1 is converted separately, so one text line can fill several
                // map entries.
                while(m.find()) {
                    timeMap.put(new Long(toMillis(m.group(1))), songText);
                }
            }
        }
    }
    
    /**
     * Copying into a TreeMap orders entries by ascending Long key. Each key goes through toString
     * and parseLong, which yields the same long, and the pair is appended to key and value. The
     * lists must already exist, and a second call after one parse appends every entry again.
     */
    public static void sortEntries() {

        TreeMap<?, ?> sortedMap = new TreeMap<>(timeMap);
        Set<?> set = sortedMap.entrySet();
        for(Object aSet : set) {
            Map.Entry mentry = (Map.Entry) aSet;
                long timeMilis = Long.parseLong(mentry.getKey().toString());
                String songValue = String.valueOf(mentry.getValue());
                key.add(new Long(timeMilis));
                value.add(songValue);
        }
    }
    
    /**
     * Resets all four static collections before reading, so nothing from an earlier file survives.
     * A missing file leaves them empty. An IOException mid-read leaves timeMap partly filled but
     * key and value empty, because sortEntries is skipped. Runtime exceptions from parseLine are
     * not caught here.
     */
    public static String parse(String file) {
        
        timeMap = new HashMap<>();
        indexMap = new HashMap<>();
        key = new ArrayList<>();
        value = new ArrayList<>();
        
        String str = null;
        
        
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            // The reader is closed however the read ends.
            try (br) {
                while ((str = br.readLine()) != null) {
                    parseLine(str);
                }
                sortEntries();
            } catch (IOException e) { e.printStackTrace(); }
        } catch (FileNotFoundException e) { e.printStackTrace(); }
        
        return str;
    }
    
    /**
     * Applies two literal replacements in order, the second on the result of the first; only
     * single-timestamp lines pass through it.
     */
    public static String normalizeTimestamp(String timestamp) {
        return timestamp.replace(decryptString(906), decryptString(909)).replace(decryptString(914), decryptString(917));
    }
    
    private static long toMillis(String ts) {
        // Field i of the split is scaled by coef[i], so a timestamp with more than three fields
        // fails on the array index.
        String[] splitTs = ts.split(decryptString(959));

        // For example, fields 02, 35 and 40 give 2*60000 + 35*1000 + 40*10 = 155400.
        int[] coef = {60000,1000,10};

        long result = 0;

        for(int i = 0; i < splitTs.length; i++) {
            String sval = splitTs[i];
            // A field containing id 1022 is cut before id 1043 for the scaled part, and the digits
            // after id 1070 are added unscaled.
            if(sval.contains(decryptString(1022))) {
                sval = sval.substring(0, splitTs[i].indexOf(decryptString(1043)));
                result += Integer.parseInt(splitTs[i].substring(splitTs[i].indexOf(decryptString(1070)) + 1));
            }
            // The product is computed in int, so a first field above 35791 wraps before it reaches
            // the long total.
            result += Integer.parseInt(sval) * coef[i];
        }
        return result;
    }

    public static void main(String[] args) {
    }
    
    
    // Decodes the XOR-obfuscated string constants by id
    static String decryptString(int id) {
            // Separate ifs with distinct ids mean at most one branch runs, and an unlisted id
            // returns null; the byte XOR uses only the low eight bits of id.
            String msg = null;
            try {
            	if (id == 274) {
    				byte[] bytes = new byte[]{(byte)60, (byte)56, (byte)73, (byte)115, (byte)63, (byte)104, (byte)79, (byte)60, (byte)56};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 285) {
    				byte[] bytes = new byte[]{(byte)70};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 300) {
    				byte[] bytes = new byte[]{(byte)119};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 314) {
    				byte[] bytes = new byte[]{(byte)97};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 346) {
    				byte[] bytes = new byte[]{(byte)7};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 366) {
    				byte[] bytes = new byte[]{(byte)51};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 408) {
    				byte[] bytes = new byte[]{(byte)-59};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 429) {
    				byte[] bytes = new byte[]{(byte)-16};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 442) {
    				byte[] bytes = new byte[]{(byte)-26, (byte)-31, (byte)-110, (byte)-108, (byte)-111, (byte)-123, (byte)-109, (byte)-26, (byte)-25};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 906) {
    				byte[] bytes = new byte[]{(byte)-47};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 909) {
    				byte[] bytes = new byte[]{};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 914) {
    				byte[] bytes = new byte[]{(byte)-49};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 917) {
    				byte[] bytes = new byte[]{};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 959) {
    				byte[] bytes = new byte[]{(byte)-123};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 1022) {
    				byte[] bytes = new byte[]{(byte)-48};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 1043) {
    				byte[] bytes = new byte[]{(byte)61};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            	if (id == 1070) {
    				byte[] bytes = new byte[]{(byte)0};
            		for (int i = 0; i < bytes.length; i++)
                    {
                        bytes[i] ^= id;
                    }
    				msg = new String(bytes, "UTF-8");
				}
            } catch(Exception e) {
            	return null;
            }
            return msg;
    }
}
