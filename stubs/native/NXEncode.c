/* Stand-in for the maker's NXEncode native library (the decoder of assets/fennolor/sharesdk/data.bin):
 * the real decoder can't be had, so decode hands its input back and data.bin holds plain JSON. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_fennolor_fileEncode_Decoder_nativedecode(JNIEnv *env, jclass cls, jstring src)
{
	return src;
}
