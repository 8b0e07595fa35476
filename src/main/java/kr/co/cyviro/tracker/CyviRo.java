package kr.co.cyviro.tracker;

import kr.co.cyviro.insight.CyviRoCore;

/** The tracker under the name the app calls: CyviRoCore's calls, as CyviRo.startPage(...) and the rest. */
public class CyviRo extends CyviRoCore {
}
