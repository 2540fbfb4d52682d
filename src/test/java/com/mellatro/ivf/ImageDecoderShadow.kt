package com.mellatro.ivf

import android.graphics.ImageDecoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import java.io.FileDescriptor
import java.io.FileInputStream

/**
 * Robolectric's legacy ImageDecoder shadow lacks Android 15's nCreate(fd, length, ...), so a
 * picture opened from a file or a file provider (ImageView.setImageURI) decodes to nothing; this
 * reads the file's bytes as the platform would.
 */
@Implements(value = ImageDecoder::class, isInAndroidSdk = false)
class ImageDecoderShadow : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation
        protected fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder {
            val bytes = FileInputStream(fd).readBytes()
            return ShadowImageDecoder.nCreate(bytes, 0, bytes.size, preferAnimation, src)
        }
    }
}
