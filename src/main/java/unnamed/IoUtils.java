package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class IoUtils {

    public static byte[] serialize(Object object) {
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return null;
        } finally {
            closeQuietly(objectOutputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static Object deserialize(byte[] data) {
        ObjectInputStream objectInputStream = null;
        if (data == null) {
            return null;
        }
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(data);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        } finally {
            closeQuietly(objectInputStream);
            closeQuietly(byteArrayInputStream);
        }
    }

    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(inputStream, byteArrayOutputStream);
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static void copyStream(InputStream inream, OutputStream outstream) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inream.read(buffer);
            if (read == -1) {
                return;
            }
            outstream.write(buffer, 0, read);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }
}
