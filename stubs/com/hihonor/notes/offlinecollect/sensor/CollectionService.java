/*
 * Stand-in for the note app's collection service
 * (com.hihonor.notepad/com.hihonor.notes.offlinecollect.sensor.CollectionService), another app that
 * can't be had here. It serves the same gesture collection interface as the collect center's
 * float-ball service, from its own lists, so it is that stand-in under the note app's name.
 */
package com.hihonor.notes.offlinecollect.sensor;

import com.hihonor.collectcenter.view.floatball.FloatBallService;

public class CollectionService extends FloatBallService {
}
