/*
 * Stand-in for the missing native library "abc" (loaded by com.talnelin.heartstoneyp.jni.JNI and by
 * com.talnelin.heartstoneyp.activity.GMYPlayerActivity). It decodes nothing and resolves nothing:
 *  - DecodeData returns its input unchanged.
 *  - urlParser takes {"video_source":<site>,"video_id":<src_id>} and only wraps the request, passing
 *    its values through unchanged, as
 *    {"source":<video_source>,"data":[{"video_ratio":"SD","video_format":"mp4","segs_count":1,
 *     "segs_info":[{"url":<video_id>,"seconds":0}]}]}
 *    so the episode's src_id (a media URL the replacement server makes on itself) is the one clip.
 * Plain C with a tiny JSON string-field reader; no libraries.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Copies the JSON string value of "key" (still escaped, without its quotes) into a new buffer,
 * or returns an empty string when the key is absent or its value is not a string. */
static char *json_field(const char *json, const char *key)
{
    size_t klen = strlen(key);
    const char *p = json;
    while ((p = strchr(p, '"')) != NULL) {
        if (strncmp(p + 1, key, klen) == 0 && p[1 + klen] == '"') {
            const char *q = p + 2 + klen;
            while (*q == ' ' || *q == '\t' || *q == '\r' || *q == '\n') q++;
            if (*q == ':') {
                q++;
                while (*q == ' ' || *q == '\t' || *q == '\r' || *q == '\n') q++;
                if (*q == '"') {
                    const char *start = ++q;
                    while (*q && *q != '"') {
                        if (*q == '\\' && q[1]) q++;
                        q++;
                    }
                    size_t n = (size_t)(q - start);
                    char *out = malloc(n + 1);
                    memcpy(out, start, n);
                    out[n] = '\0';
                    return out;
                }
                break;
            }
        }
        p++;
    }
    char *empty = malloc(1);
    empty[0] = '\0';
    return empty;
}

JNIEXPORT jstring JNICALL
Java_com_talnelin_heartstoneyp_jni_JNI_urlParser(JNIEnv *env, jclass cls, jstring request)
{
    if (request == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, request, NULL);
    char *source = json_field(in, "video_source");
    char *id = json_field(in, "video_id");
    (*env)->ReleaseStringUTFChars(env, request, in);

    const char *fmt = "{\"source\":\"%s\",\"data\":[{\"video_ratio\":\"SD\",\"video_format\":\"mp4\","
                      "\"segs_count\":1,\"segs_info\":[{\"url\":\"%s\",\"seconds\":0}]}]}";
    size_t n = strlen(fmt) + strlen(source) + strlen(id) + 1;
    char *out = malloc(n);
    snprintf(out, n, fmt, source, id);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    free(source);
    free(id);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_talnelin_heartstoneyp_jni_JNI_DecodeData(JNIEnv *env, jclass cls, jstring data)
{
    return data;
}
