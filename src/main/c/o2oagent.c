/*
 * libo2oagent: the RSSI arithmetic of the check-in agent's FenceDetector (JNI).
 *
 * Smoothing moves the last value toward the new reading by at most a step (the gradient), so that
 * one stray reading cannot move a beacon in or out of a fence; averaging takes the mean of three
 * readings. In native mode each beacon has a slot that keeps its smoothed value and its last
 * readings, and answers with their mean.
 *
 * Parameters (jniSetParam): 0 the step for a rising reading, 1 the step for a falling one, 2 the
 * number of readings averaged per slot.
 */
#include <jni.h>
#include <string.h>

#define SLOT_COUNT 256
#define WINDOW_MAX 16
#define PARAM_COUNT 3

typedef struct {
    int used;
    int count;
    int next;
    int smoothed;
    int readings[WINDOW_MAX];
} beacon_slot;

static int params[PARAM_COUNT] = {5, 3, 3};
static beacon_slot slots[SLOT_COUNT];

static int smooth(int step, int saved, int current)
{
    if (current >= saved) {
        return current - saved > step ? saved + step : current;
    }
    return saved - current > step ? saved - step : current;
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniSetParam(JNIEnv *env, jobject self, jint index, jint value)
{
    if (index < 0 || index >= PARAM_COUNT || value < 0 || (index == 2 && (value < 1 || value > WINDOW_MAX))) {
        return -1;
    }
    params[index] = value;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniInitBeaconInfo(JNIEnv *env, jobject self)
{
    memset(slots, 0, sizeof(slots));
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniAllocBeaconInfo(JNIEnv *env, jobject self)
{
    for (int i = 0; i < SLOT_COUNT; i++) {
        if (!slots[i].used) {
            memset(&slots[i], 0, sizeof(beacon_slot));
            slots[i].used = 1;
            return i;
        }
    }
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniFreeBeaconInfo(JNIEnv *env, jobject self, jint index)
{
    if (index < 0 || index >= SLOT_COUNT || !slots[index].used) {
        return -1;
    }
    slots[index].used = 0;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniGetRssiBeaconInfo(JNIEnv *env, jobject self, jint index, jint value)
{
    if (index < 0 || index >= SLOT_COUNT || !slots[index].used) {
        return value;
    }
    beacon_slot *slot = &slots[index];
    int window = params[2];
    if (slot->count == 0) {
        slot->smoothed = value;
    } else {
        slot->smoothed = smooth(value >= slot->smoothed ? params[0] : params[1], slot->smoothed, value);
    }
    slot->readings[slot->next] = slot->smoothed;
    slot->next = (slot->next + 1) % window;
    if (slot->count < window) {
        slot->count++;
    }
    int sum = 0;
    for (int i = 0; i < slot->count; i++) {
        sum += slot->readings[i];
    }
    return sum / slot->count;
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniGetSmoothingRssi(JNIEnv *env, jobject self, jint weight, jint saved, jint current)
{
    return smooth(weight, saved, current);
}

JNIEXPORT jint JNICALL
Java_com_skt_o2o_agentlibV3_manager_FenceDetector_jniGetRssiAvg(JNIEnv *env, jobject self, jint rssi1, jint rssi2, jint rssi3)
{
    return (rssi1 + rssi2 + rssi3) / 3;
}
