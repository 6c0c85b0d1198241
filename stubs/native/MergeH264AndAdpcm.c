/*
 * Stand-in replacement for the missing native library "MergeH264AndAdpcm" (its real source is not
 * available). It gives the Java code the natives it declares:
 *   H264Decoder.InitDecoder / UninitDecoder / DecoderNal  - H.264 via libavcodec, RGB565 via libswscale
 *   GraphCtrl.Adpcm2PcmDecoder, MapCtrl.Pcm2AdpcmEncoder  - 4-bit IMA/DVI ADPCM, low nibble first
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" MergeH264AndAdpcm.c \
 *        $(pkg-config --cflags --libs libavcodec libswscale libavutil) -o libMergeH264AndAdpcm.so
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <libavcodec/avcodec.h>
#include <libavutil/log.h>
#include <libswscale/swscale.h>

/* ---------------------------------------------------------------- H.264 */

#define MAX_SLOT 16

typedef struct {
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    struct SwsContext *sws;
    uint8_t *rgb;      /* last picture as RGB565 little-endian */
    int rgb_size;
} Slot;

static Slot slots[MAX_SLOT];
/* A closing decoder thread may still run while a new one starts, so all decoder calls take this. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void slot_close(Slot *s)
{
    avcodec_free_context(&s->ctx);
    av_frame_free(&s->frame);
    av_packet_free(&s->pkt);
    sws_freeContext(s->sws);
    free(s->rgb);
    s->sws = NULL;
    s->rgb = NULL;
    s->rgb_size = 0;
}

static int slot_open(Slot *s)
{
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
    av_log_set_level(AV_LOG_QUIET);
    if (!codec)
        return 0;
    s->ctx = avcodec_alloc_context3(codec);
    s->frame = av_frame_alloc();
    s->pkt = av_packet_alloc();
    if (!s->ctx || !s->frame || !s->pkt)
        goto fail;
    s->ctx->flags |= AV_CODEC_FLAG_LOW_DELAY; /* one access unit in, its picture out */
    s->ctx->thread_count = 1;
    if (avcodec_open2(s->ctx, codec, NULL) < 0)
        goto fail;
    return 1;
fail:
    slot_close(s);
    return 0;
}

JNIEXPORT jint JNICALL Java_ksee_com_kguard_H264Decoder_InitDecoder(JNIEnv *env, jclass cls,
        jint width, jint height, jint slot)
{
    int ok = 0;
    if (slot < 0 || slot >= MAX_SLOT)
        return 0;
    pthread_mutex_lock(&lock);
    slot_close(&slots[slot]);
    ok = slot_open(&slots[slot]);
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jint JNICALL Java_ksee_com_kguard_H264Decoder_UninitDecoder(JNIEnv *env, jclass cls, jint slot)
{
    if (slot < 0 || slot >= MAX_SLOT)
        return 0;
    pthread_mutex_lock(&lock);
    slot_close(&slots[slot]);
    pthread_mutex_unlock(&lock);
    return 1;
}

/* Decodes one Annex-B access unit; on a picture writes RGB565 LE into buffer, width/height into
 * out_width[0]/out_height[0] and returns the byte count, else returns 0. */
JNIEXPORT jint JNICALL Java_ksee_com_kguard_H264Decoder_DecoderNal(JNIEnv *env, jclass cls,
        jbyteArray nal, jint nal_len, jbyteArray buffer, jintArray out_width, jintArray out_height, jint slot)
{
    Slot *s;
    int got = 0, w, h, size;

    if (slot < 0 || slot >= MAX_SLOT || !nal || !buffer || nal_len <= 0)
        return 0;
    if (nal_len > (*env)->GetArrayLength(env, nal))
        nal_len = (*env)->GetArrayLength(env, nal);

    pthread_mutex_lock(&lock);
    s = &slots[slot];
    if (!s->ctx && !slot_open(s))
        goto out;
    if (av_new_packet(s->pkt, nal_len) < 0)
        goto out;
    (*env)->GetByteArrayRegion(env, nal, 0, nal_len, (jbyte *)s->pkt->data);
    if (avcodec_send_packet(s->ctx, s->pkt) < 0) {
        av_packet_unref(s->pkt);
        goto out;
    }
    av_packet_unref(s->pkt);

    /* Keep only the newest picture that comes out. */
    while (avcodec_receive_frame(s->ctx, s->frame) == 0) {
        w = s->frame->width;
        h = s->frame->height;
        size = w * h * 2;
        if (w <= 0 || h <= 0 || size > (*env)->GetArrayLength(env, buffer)) {
            av_frame_unref(s->frame);
            continue;
        }
        s->sws = sws_getCachedContext(s->sws, w, h, s->frame->format, w, h, AV_PIX_FMT_RGB565LE,
                                      SWS_BILINEAR, NULL, NULL, NULL);
        if (size > s->rgb_size) {
            free(s->rgb);
            s->rgb = malloc(size);
            s->rgb_size = s->rgb ? size : 0;
        }
        if (s->sws && s->rgb) {
            uint8_t *dst[4] = { s->rgb, NULL, NULL, NULL };
            int dst_stride[4] = { w * 2, 0, 0, 0 };
            sws_scale(s->sws, (const uint8_t * const *)s->frame->data, s->frame->linesize, 0, h,
                      dst, dst_stride);
            (*env)->SetByteArrayRegion(env, buffer, 0, size, (jbyte *)s->rgb);
            (*env)->SetIntArrayRegion(env, out_width, 0, 1, &w);
            (*env)->SetIntArrayRegion(env, out_height, 0, 1, &h);
            got = size;
        }
        av_frame_unref(s->frame);
    }
out:
    pthread_mutex_unlock(&lock);
    return got;
}

/* ---------------------------------------------------------------- IMA/DVI ADPCM */

static const int index_table[16] = {
    -1, -1, -1, -1, 2, 4, 6, 8,
    -1, -1, -1, -1, 2, 4, 6, 8
};

static const int step_table[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
    50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
    337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
    2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
    15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
};

typedef struct { int valprev, index; } AdpcmState;

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* Applies one 4-bit code to the state and returns the new sample. */
static int adpcm_step(AdpcmState *st, int code)
{
    int step = step_table[st->index];
    int diff = step >> 3;
    if (code & 4) diff += step;
    if (code & 2) diff += step >> 1;
    if (code & 1) diff += step >> 2;
    st->valprev = clamp(code & 8 ? st->valprev - diff : st->valprev + diff, -32768, 32767);
    st->index = clamp(st->index + index_table[code], 0, 88);
    return st->valprev;
}

static int adpcm_encode_sample(AdpcmState *st, int sample)
{
    int step = step_table[st->index];
    int diff = sample - st->valprev;
    int code = 0;
    if (diff < 0) { code = 8; diff = -diff; }
    if (diff >= step) { code |= 4; diff -= step; }
    step >>= 1;
    if (diff >= step) { code |= 2; diff -= step; }
    step >>= 1;
    if (diff >= step) code |= 1;
    adpcm_step(st, code);
    return code;
}

static void state_get(JNIEnv *env, jshortArray valprev, jshortArray index, AdpcmState *st)
{
    jshort v = 0, i = 0;
    (*env)->GetShortArrayRegion(env, valprev, 0, 1, &v);
    (*env)->GetShortArrayRegion(env, index, 0, 1, &i);
    st->valprev = v;
    st->index = clamp(i, 0, 88);
}

static void state_put(JNIEnv *env, jshortArray valprev, jshortArray index, const AdpcmState *st)
{
    jshort v = (jshort)st->valprev, i = (jshort)st->index;
    (*env)->SetShortArrayRegion(env, valprev, 0, 1, &v);
    (*env)->SetShortArrayRegion(env, index, 0, 1, &i);
}

/* length ADPCM bytes -> 2*length samples. */
JNIEXPORT void JNICALL Java_ksee_com_kguard_GraphCtrl_Adpcm2PcmDecoder(JNIEnv *env, jobject obj,
        jbyteArray src_buf, jshortArray dst_buf, jint length, jshortArray valprev, jshortArray index)
{
    AdpcmState st;
    jbyte *src;
    jshort *dst;
    int n;

    if ((*env)->GetArrayLength(env, src_buf) < length)
        length = (*env)->GetArrayLength(env, src_buf);
    if ((*env)->GetArrayLength(env, dst_buf) / 2 < length)
        length = (*env)->GetArrayLength(env, dst_buf) / 2;
    if (length <= 0)
        return;
    state_get(env, valprev, index, &st);
    src = (*env)->GetByteArrayElements(env, src_buf, NULL);
    dst = (*env)->GetShortArrayElements(env, dst_buf, NULL);
    for (n = 0; n < length; n++) {
        int b = (unsigned char)src[n];
        dst[2 * n] = (jshort)adpcm_step(&st, b & 15);
        dst[2 * n + 1] = (jshort)adpcm_step(&st, b >> 4);
    }
    (*env)->ReleaseShortArrayElements(env, dst_buf, dst, 0);
    (*env)->ReleaseByteArrayElements(env, src_buf, src, JNI_ABORT);
    state_put(env, valprev, index, &st);
}

/* sample_count counts ADPCM output bytes: encodes 2*sample_count 16-bit LE samples. */
JNIEXPORT void JNICALL Java_ksee_com_kguard_MapCtrl_Pcm2AdpcmEncoder(JNIEnv *env, jclass cls,
        jbyteArray pcm_data, jbyteArray adpcm_data, jint sample_count, jshortArray valprev, jshortArray index)
{
    AdpcmState st;
    jbyte *pcm, *out;
    int n, k;

    if ((*env)->GetArrayLength(env, pcm_data) / 4 < sample_count)
        sample_count = (*env)->GetArrayLength(env, pcm_data) / 4;
    if ((*env)->GetArrayLength(env, adpcm_data) < sample_count)
        sample_count = (*env)->GetArrayLength(env, adpcm_data);
    if (sample_count <= 0)
        return;
    state_get(env, valprev, index, &st);
    pcm = (*env)->GetByteArrayElements(env, pcm_data, NULL);
    out = (*env)->GetByteArrayElements(env, adpcm_data, NULL);
    for (n = 0; n < sample_count; n++) {
        int code[2];
        for (k = 0; k < 2; k++) {
            const unsigned char *p = (const unsigned char *)pcm + 4 * n + 2 * k;
            code[k] = adpcm_encode_sample(&st, (int16_t)(p[0] | p[1] << 8));
        }
        out[n] = (jbyte)(code[0] | code[1] << 4);
    }
    (*env)->ReleaseByteArrayElements(env, adpcm_data, out, 0);
    (*env)->ReleaseByteArrayElements(env, pcm_data, pcm, JNI_ABORT);
    state_put(env, valprev, index, &st);
}
