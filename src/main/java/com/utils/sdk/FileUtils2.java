package com.utils.sdk;

import android.text.TextUtils;

import com.util.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import unnamed.StringCipher;

public class FileUtils2 {
    public static boolean writeFile(final String savepath, final String filename, String content, final boolean bEncrypt) {
        if (TextUtils.isEmpty(savepath) || TextUtils.isEmpty(filename) || TextUtils.isEmpty(content)) {
            return false;
        }
        if (bEncrypt) {
            content = StringCipher.encode(content);
        }
        final File dirFile = new File(savepath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        final File file = new File(savepath + filename);
        FileOutputStream writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileOutputStream(file, false);
            writer.write(content.getBytes(StringDecoder.decode("")));
            return true;
        }
        catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
            catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }
    
    public static String readFile(final String savepath, final String filename, final boolean bEncrypt) {
        if (TextUtils.isEmpty(savepath) || TextUtils.isEmpty(filename)) {
            return null;
        }
        final File file = new File(savepath + filename);
        if (!file.exists()) {
            return null;
        }
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            inputStream = new FileInputStream(file);
            final StringWriter writer = new StringWriter();
            reader = new InputStreamReader(inputStream, StringDecoder.decode(""));
            final char[] buffer = new char[4096];
            int nReadedChars;
            while (-1 != (nReadedChars = reader.read(buffer))) {
                writer.write(buffer, 0, nReadedChars);
            }
            final String rawString = bEncrypt ? StringCipher.decode(writer.toString()) : writer.toString();
            return rawString;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            return null;
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e3) {
                e3.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }
}
