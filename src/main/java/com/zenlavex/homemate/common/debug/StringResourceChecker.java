/*
 * A standalone command-line check, run through main, that reads the default and Brazilian
 * Portuguese strings.xml files from paths relative to the working directory and prints, for each
 * key of the default file, the matching Portuguese text or an empty line when it is missing.
 * Parsing goes line by line with string searches rather than an XML parser, so only string
 * elements on a single line are read in full. Output follows HashMap order, not file order, and
 * only values are printed.
 */
package com.zenlavex.homemate.common.debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StringResourceChecker {
    public static void main(String[] args) {
        Map<String, String> enMap = parseStringsXml("./HomeMateMobile/src/main/res/values/strings.xml");
        Map<String, String> ptMap = parseStringsXml("./HomeMateMobile/src/main/res/values-pt-rBR/strings.xml");
        print("enMap lenght is " + enMap.size() + ",ptMap length is " + ptMap.size());
        for (Map.Entry<String, String> entry : enMap.entrySet()) {
            String key = entry.getKey();
            String ptValue = ptMap.containsKey(key) ? ptMap.get(key) : "";
            print(ptValue);
        }
    }

    private static Map<String, String> parseStringsXml(String filePath) {
        Map<String, String> map = new HashMap<>();
        try (FileReader fileReader = new FileReader(filePath);
             BufferedReader reader = new BufferedReader(fileReader)) {
            String line;
            while (null != (line = reader.readLine())) {
                if (!isEmpty(line) && line.contains("<string name=")) {
                    // Example: for <string name="ok">OK</string>, the index of name= plus six
                    // lands on the o, and the first '>' minus one drops the closing quote, giving
                    // key "ok" and value "OK".
                    String key = line.substring(line.indexOf("name=") + 5 + 1, line.indexOf(">") - 1);
                    if (!isEmpty(key)) {
                        String value = "";
                        try {
                            // On a line without "</string>", such as a value spanning lines,
                            // substring throws; the message is printed and the key is kept with an
                            // empty value.
                            value = line.substring(line.indexOf(">") + 1, line.indexOf("</string>"));
                        } catch (Exception e) {
                            print(e.getMessage());
                        }
                        map.put(key, value);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    private static void print(Object o) {
        System.out.println(o);
    }

    private static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
