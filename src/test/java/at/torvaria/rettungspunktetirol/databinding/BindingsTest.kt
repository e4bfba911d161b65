/*
 * Inflates every binding class whose source lies under src/main/java, each inside a running
 * MainActivity. Class names come from the source tree: each .java file in a directory named
 * databinding becomes a dotted class name relative to src/main/java. A class is collected as a
 * failure when its inflate throws or when it attaches its root to the parent. One assertion
 * compares all collected failures with an empty list, so a single run reports every broken layout
 * at once.
 */
package at.torvaria.rettungspunktetirol.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import at.torvaria.rettungspunktetirol.LocalServer
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import java.io.File
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    @get:Rule
    val local = LocalServer()

    @Test
    fun everyBindingClassInflatesItsLayout() {
        val sources = File("src/main/java")
        // For example src/main/java/a/b/databinding/FooBinding.java gives
        // a.b.databinding.FooBinding; sorting fixes the order of the reported failures.
        val names = sources.walk().filter { it.parentFile.name == "databinding" && it.extension == "java" }
            .map { it.relativeTo(sources).path.removeSuffix(".java").replace(File.separatorChar, '.') }.sorted().toList()

        // In the app's own themed activity, so the app's theme and Fresco are set up.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        // A failure becomes a message string, and a success becomes null, which mapNotNull drops.
        val failures = names.mapNotNull { name ->
            try {
                // Looks up the static inflate(LayoutInflater, ViewGroup, boolean); a class without
                // it throws NoSuchMethodException, which is not caught here and fails the test
                // outright.
                val inflate = Class.forName(name).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                // Errors thrown inside inflate come wrapped in InvocationTargetException, so the
                // message reports targetException, the real cause.
                val binding = inflate.invoke(null, activity.layoutInflater, parent, false) as ViewBinding
                // With attachToParent false the root must come back without a parent; any parent
                // is reported as "attached".
                if (binding.root.parent == null) null else "$name: attached"
            } catch (e: InvocationTargetException) {
                "$name: ${e.targetException}"
            }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
