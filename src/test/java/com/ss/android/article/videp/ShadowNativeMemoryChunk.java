package com.ss.android.article.videp;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The memory functions of Fresco's native library (libimagepipeline.so), which a device loads and
 * the JVM can't: the image pipeline keeps each fetched image's bytes in a NativeMemoryChunk, whose
 * native calls are done here on the Java heap, so that an image is fetched, decoded and drawn as on
 * a device. robolectric.properties names it for every test.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    /** Each block by its address; an address inside a block stands for that place in it. */
    private static final ConcurrentSkipListMap<Long, byte[]> BLOCKS = new ConcurrentSkipListMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** The class loads the native library first; its functions are below. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long address = NEXT.getAndAdd(size + 1L);
        BLOCKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        BLOCKS.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(address);
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(address);
        System.arraycopy(array, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> target = BLOCKS.floorEntry(to);
        Map.Entry<Long, byte[]> source = BLOCKS.floorEntry(from);
        System.arraycopy(source.getValue(), (int) (from - source.getKey()),
                target.getValue(), (int) (to - target.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(address);
        return block.getValue()[(int) (address - block.getKey())];
    }
}
