/*
 * Native side of com.welnolio.licensing.publickeygen.utils.MACAddress (library getmacaddress).
 * getMacAddress fills the given char[] with the MAC address of the first non-loopback interface
 * that has one, as text such as 6E:94:84:0E:A2:CA, and leaves it empty where there is none.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netpacket/packet.h>

JNIEXPORT void JNICALL Java_com_welnolio_licensing_publickeygen_utils_MACAddress_getMacAddress(JNIEnv *env, jobject obj, jcharArray mac)
{
	struct ifaddrs *list, *ifa;
	char text[18] = "";
	jchar chars[18];
	jsize i, length;

	if (getifaddrs(&list) != 0)
		return;
	for (ifa = list; ifa != NULL && text[0] == '\0'; ifa = ifa->ifa_next) {
		struct sockaddr_ll *ll = (struct sockaddr_ll *) ifa->ifa_addr;
		unsigned char *a;
		if (ll == NULL || ll->sll_family != AF_PACKET || (ifa->ifa_flags & IFF_LOOPBACK) || ll->sll_halen != 6)
			continue;
		a = ll->sll_addr;
		if ((a[0] | a[1] | a[2] | a[3] | a[4] | a[5]) == 0)
			continue;
		snprintf(text, sizeof text, "%02X:%02X:%02X:%02X:%02X:%02X", a[0], a[1], a[2], a[3], a[4], a[5]);
	}
	freeifaddrs(list);

	length = (jsize) strlen(text);
	if (length > (*env)->GetArrayLength(env, mac))
		length = (*env)->GetArrayLength(env, mac);
	for (i = 0; i < length; i++)
		chars[i] = (jchar) text[i];
	(*env)->SetCharArrayRegion(env, mac, 0, length, chars);
}
