package solratro.learnenglish.common;

import android.content.res.Resources;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.R;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every content data file in res/raw (the extensionless ones: course files and per-game files)
 * opens as the screens open it and decrypts through the app's AesDecryptor, with the key the
 * screens build from R.string.w1 and R.string.w2, into the JSON its parser reads: an array for
 * the level cards, an object for the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDataTest {

    @Test
    public void everyDataFileDecryptsWithTheAppsKeyIntoJson() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The key as the screens make it: the XOR of the two Base64 halves.
        byte[] w1 = Base64.decode(res.getString(R.string.w1), Base64.DEFAULT);
        byte[] w2 = Base64.decode(res.getString(R.string.w2), Base64.DEFAULT);
        byte[] key = new byte[w1.length];
        for (int i = 0; i < w2.length; i++) {
            key[i] = (byte) (w1[i] ^ w2[i]);
        }

        List<String> names = Arrays.asList(new File("src/main/res/raw").list((dir, name) -> !name.contains(".")));
        assertTrue(names.size() > 1);
        for (String name : names) {
            int id = res.getIdentifier("raw/" + name, null, res.getString(R.string.packageName));
            assertNotEquals(name, 0, id);
            byte[] bytes;
            try (InputStream in = res.openRawResource(id)) {
                bytes = in.readAllBytes();
            }
            String json = AesDecryptor.decrypt(bytes, new String(key));
            if (name.startsWith("levelcard_")) {
                assertTrue(name, new JSONArray(json).length() > 0);
            } else {
                assertTrue(name, new JSONObject(json).length() > 0);
            }
            // The screens pick "_eng" or "_hnd" by the language, so each course file has both.
            if (name.endsWith("_eng") || name.endsWith("_hnd")) {
                String twin = name.substring(0, name.length() - 3) + (name.endsWith("_eng") ? "hnd" : "eng");
                assertTrue(name + " without " + twin, names.contains(twin));
            }
        }
    }
}
