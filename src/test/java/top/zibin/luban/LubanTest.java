/*
 * Checks the Luban compression call end to end under Robolectric with native graphics, so real
 * JPEG encoding and decoding run. A large noisy photo tagged with an orientation must come back
 * smaller and turned upright. A missing or undecodable source must fail as IOException. Each test
 * writes its input into the application's cache directory and calls
 * Luban.with(context).load(file).get(), which returns its result on the calling thread.
 */
package top.zibin.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.meltador.exifpart.ExifWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {

    @Test
    public void bigPhotoComesBackSmallerAndUpright() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeded random noise gives the same pixels on every run and keeps the JPEG large, so the
        // size comparison at the end has room to show a real reduction; OR-ing in 0xFF000000 makes
        // every pixel opaque over the random RGB part.
        int[] noise = new int[1000 * 700];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        // 1000 wide by 700 tall, landscape, so a quarter turn shows up as swapped dimensions.
        Bitmap photo = Bitmap.createBitmap(noise, 1000, 700, Bitmap.Config.ARGB_8888);
        // Saved as the app saves a photo, plus an orientation: "turn 90 degrees to view".
        File source = new File(context.getCacheDir(), "photo.jpg");
        ExifWriter writer = new ExifWriter();
        // These extra tags sit beside the orientation and are read back below, which shows the
        // writer produced a full EXIF block before Luban ever sees the file.
        writer.addTag(writer.createTag(ExifWriter.TAG_IMAGE_WIDTH, photo.getWidth()));
        writer.addTag(writer.createTag(ExifWriter.TAG_DATE_TIME, "2024:01:02 03:04:05"));
        writer.addTag(writer.createTag(ExifWriter.TAG_SOFTWARE, "Face Art"));
        writer.addTag(writer.createTag(0x0112 /* Orientation */, ExifInterface.ORIENTATION_ROTATE_90));
        FileOutputStream out = new FileOutputStream(source);
        writer.writeBitmap(photo, out);
        out.close();
        // Reading the tags back first means a later failure points at the compression, not at the
        // input written here.
        ExifInterface exif = new ExifInterface(source.getPath());
        assertEquals("Face Art", exif.getAttribute(ExifInterface.TAG_SOFTWARE));
        assertEquals("2024:01:02 03:04:05", exif.getAttribute(ExifInterface.TAG_DATETIME));
        assertEquals(1000, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));

        // One source is loaded, so the list holds one output file.
        List<File> result = Luban.with(context).load(source).get();

        File compressed = result.get(0);
        assertTrue(compressed.length() < source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, giving the dimensions without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(compressed), null, options);
        // Turned upright.
        assertEquals(700, options.outWidth);
        assertEquals(1000, options.outHeight);
    }

    @Test(expected = IOException.class)
    public void missingPhotoFailsAsIOException() throws Exception {
        // The baby result screen catches only IOException around the compression.
        Luban.with(RuntimeEnvironment.getApplication()).load(null).get();
    }

    @Test(expected = IOException.class)
    public void brokenPhotoFailsAsIOException() throws Exception {
        // Over the 100 KB left as it is, but not an image.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        FileOutputStream out = new FileOutputStream(source);
        // 200 * 1024 = 204800 bytes of content that is not an image, so the decode step is reached
        // and its failure must surface as IOException.
        out.write(new byte[200 * 1024]);
        out.close();
        Luban.with(RuntimeEnvironment.getApplication()).load(source).get();
    }
}
