/*
 * Stand-in for the native library "javaFish", the driver of the interface on the parallel port
 * that soldadex.JavaFish calls: a device, which no registry serves. It simulates the plotter
 * behind the interface, with only the natives that the project's code reaches.
 *
 * - The pen's x and y are counted in steps from 0 / 0; xStepperV / yStepperV step +1,
 *   xStepperZ / yStepperZ step -1, each step taking `speed` milliseconds.
 * - Inputs 7 and 8 are the end switches of x and y: closed while that axis stands at 0 or below.
 *   Inputs 1 to 6 are the push buttons: input n is closed while the function key Fn is held.
 * - getKeyState reads the X keyboard of $DISPLAY for the Windows key codes that the callers use
 *   (A-Z, numpad 0-9, numpad decimal); escape is the Escape key. With no display no key is held.
 * - setLamp keeps the lamp outputs' states; closeInterface switches them all off.
 * - A line goes to System.out each time a lamp output changes state, and the pen's position
 *   each time a motor is switched off after the pen moved.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <time.h>
#include <unistd.h>
#include <X11/Xlib.h>
#include <X11/keysym.h>

#define AUSGAENGE 32

static int x, y, bewegt;
static int lampe[AUSGAENGE];
static Display *anzeige;
static int verbunden;
static pthread_mutex_t sperre = PTHREAD_MUTEX_INITIALIZER;

static void melde(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID feld = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, feld);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
                                            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

/* A key counts as held when any key that carries its symbol on any level is down.
 * gFaceRB asks from its loop and from the Swing thread at once. */
static int gedrueckt(KeySym taste) {
    static KeySym *belegung;
    static int erster, letzter, proTaste;
    int ja = 0;
    pthread_mutex_lock(&sperre);
    if (!verbunden) {
        verbunden = 1;
        anzeige = XOpenDisplay(NULL);
        if (anzeige) {
            XDisplayKeycodes(anzeige, &erster, &letzter);
            belegung = XGetKeyboardMapping(anzeige, erster, letzter - erster + 1, &proTaste);
        }
    }
    if (anzeige && taste != NoSymbol) {
        char tasten[32];
        XQueryKeymap(anzeige, tasten);
        for (int code = erster; code <= letzter && !ja; code++)
            if (tasten[code / 8] & (1 << (code % 8)))
                for (int ebene = 0; ebene < proTaste; ebene++)
                    if (belegung[(code - erster) * proTaste + ebene] == taste) ja = 1;
    }
    pthread_mutex_unlock(&sperre);
    return ja;
}

static void schalteLampe(JNIEnv *env, int nr, int an) {
    char text[40];
    if (nr < 0 || nr >= AUSGAENGE || lampe[nr] == an) return;
    lampe[nr] = an;
    snprintf(text, sizeof text, "Lampe %d %s", nr, an ? "an" : "aus");
    melde(env, text);
}

static void motorAus(JNIEnv *env) {
    char text[40];
    if (!bewegt) return;
    bewegt = 0;
    snprintf(text, sizeof text, "Stift bei %d / %d", x, y);
    melde(env, text);
}

static jint schritt(int *achse, int richtung, jint speed) {
    if (speed > 0) usleep(speed * 1000);
    *achse += richtung;
    bewegt = 1;
    return 1;
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcOpenInterface(JNIEnv *env, jobject self, jstring port) {
    return 1;
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcCloseInterface(JNIEnv *env, jobject self) {
    for (int nr = 0; nr < AUSGAENGE; nr++) schalteLampe(env, nr, 0);
    motorAus(env);
    return 1;
}

JNIEXPORT jboolean JNICALL Java_soldadex_JavaFish_jcGetInput(JNIEnv *env, jobject self, jint nr) {
    if (nr >= 1 && nr <= 6) return gedrueckt(XK_F1 + nr - 1);
    if (nr == 7) return x <= 0;
    if (nr == 8) return y <= 0;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_soldadex_JavaFish_jcGetKeyState(JNIEnv *env, jobject self, jint code) {
    KeySym taste = NoSymbol;
    if (code >= 'A' && code <= 'Z') taste = XK_a + code - 'A';
    if (code >= 0x60 && code <= 0x69) taste = XK_KP_0 + code - 0x60; /* VK_NUMPAD0 .. 9 */
    if (code == 0x6E) taste = XK_KP_Decimal;                          /* VK_DECIMAL */
    return gedrueckt(taste);
}

JNIEXPORT jboolean JNICALL Java_soldadex_JavaFish_jcEscape(JNIEnv *env, jobject self) {
    return gedrueckt(XK_Escape);
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcGetTickCount(JNIEnv *env, jobject self) {
    struct timespec jetzt;
    clock_gettime(CLOCK_MONOTONIC, &jetzt);
    return (jint) (jetzt.tv_sec * 1000 + jetzt.tv_nsec / 1000000);
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcSetLamp(JNIEnv *env, jobject self, jint nr, jint an) {
    schalteLampe(env, nr, an != 0);
    return 1;
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcSetMotor(JNIEnv *env, jobject self, jint nr, jint richtung) {
    if (richtung == 0) motorAus(env);
    return 1;
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcxStepperV(JNIEnv *env, jobject self, jint speed) {
    return schritt(&x, 1, speed);
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcxStepperZ(JNIEnv *env, jobject self, jint speed) {
    return schritt(&x, -1, speed);
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcyStepperV(JNIEnv *env, jobject self, jint speed) {
    return schritt(&y, 1, speed);
}

JNIEXPORT jint JNICALL Java_soldadex_JavaFish_jcyStepperZ(JNIEnv *env, jobject self, jint speed) {
    return schritt(&y, -1, speed);
}
