/*
 * A parameterized test with one run per data-binding layout found by scanning the layout source
 * files. Each run inflates its layout through DataBindingUtil into a FrameLayout. It then uses
 * reflection over the generated binding classes to assert that every view and nested-binding
 * instance field is set, and that each id in the static SparseIntArray fields exists under the
 * parent.
 */
package im.rivers.client.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.rivers.client.R;

/** Each data-binding layout of res/layout inflates through DataBindingUtil into the mapper's binding with every view field set and every view id it looks up present. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {
    /**
     * Matches the tag data binding writes on a layout's root, capturing the layout name; for
     * example `layout/item_row_0` yields `item_row`.
     */
    private static final Pattern ROOT_TAG = Pattern.compile("android:tag=\"layout/(\\w+)_0\"");

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> layouts() throws Exception {
        List<Object[]> out = new ArrayList<>();
        // The path is relative, so it resolves against the working directory, which must be the
        // module directory for the sources to be found.
        for (File f : new File("src/main/res/layout").listFiles()) {
            Matcher m = ROOT_TAG.matcher(new String(Files.readAllBytes(f.toPath())));
            // Only the first match in each file counts; files without the tag, that is plain
            // layouts, are left out.
            if (m.find()) out.add(new Object[] {m.group(1)});
        }
        // Pins the number of binding layouts, so adding or removing one fails here until this
        // count is changed.
        assertEquals(230, out.size());
        return out;
    }

    private final String layout;

    public LayoutBindingTest(String layout) {
        this.layout = layout;
    }

    @Test
    public void inflatesWithEveryViewBound() throws Exception {
        // Emoji views in some layouts need the provider installed before they inflate.
        EmojiManager.install(new GoogleEmojiProvider()); // as RiverApplication does
        // The app theme lets theme attributes referenced by the layouts resolve during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        FrameLayout parent = new FrameLayout(context);
        // a <merge> layout binds only when attached to its parent
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), id, parent, true);
        assertNotNull(layout, binding);
        // Climbs from the generated implementation class up to its generated parents, stopping
        // before ViewDataBinding so the library's own fields are skipped.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Keeps only static SparseIntArray fields and instance fields of View or binding
                // type. Anything else, such as a static View or an instance SparseIntArray, is
                // skipped.
                if (Modifier.isStatic(f.getModifiers()) != (f.getType() == SparseIntArray.class)
                        || !(f.getType() == SparseIntArray.class || View.class.isAssignableFrom(f.getType()) || ViewDataBinding.class.isAssignableFrom(f.getType()))) continue;
                f.setAccessible(true);
                if (f.getType() == SparseIntArray.class) { // the ids the binding finds its views by
                    // The field is static, so it is read with a null receiver; a null array skips
                    // the loop through its condition.
                    SparseIntArray ids = (SparseIntArray) f.get(null);
                    for (int i = 0; ids != null && i < ids.size(); i++)
                        assertNotNull(layout + ": id " + context.getResources().getResourceEntryName(ids.keyAt(i)), parent.findViewById(ids.keyAt(i)));
                    continue;
                }
                // Each view or nested binding the generated code declares must have been assigned
                // during inflation; the message names the class and field that was left null.
                assertNotNull(layout + ": " + c.getSimpleName() + "." + f.getName(), f.get(binding));
            }
        }
    }
}
