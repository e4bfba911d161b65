package at.torvaria.baselibrary

import android.os.Parcel
import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.baselibrary.util.LocaleUtil
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {

    @Test
    fun localeUtilFollowsTheDeviceLanguageIfSupported() {
        val before = Locale.getDefault()
        try {
            val util = LocaleUtil(arrayOf("de", "it"), "en")
            Locale.setDefault(Locale.ITALY)
            assertEquals("it", util.supportedContwiseLanguage)
            Locale.setDefault(Locale.FRANCE)
            assertEquals("en", util.getSupportedContwiseLanguage())
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun positionSurvivesAParcelAndReadsXYZAsLngLat() {
        val parcel = Parcel.obtain()
        Position.fromXYZ(11.4, 47.26, 574.0).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val position = Position.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(47.26, position.lat, 0.0)
        assertEquals(11.4, position.lng, 0.0)
    }
}
