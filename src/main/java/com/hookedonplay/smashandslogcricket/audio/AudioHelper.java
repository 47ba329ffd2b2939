/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.hookedonplay.smashandslogcricket.audio;

class AudioHelper {

}
