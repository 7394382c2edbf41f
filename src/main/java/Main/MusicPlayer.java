package Main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI resource through MMAPI. Where the platform has no sound, every call does
 * nothing and the game goes on silently.
 */
final class MusicPlayer {

    private Player player;
    /**
     * The volume percent last applied to the player.
     */
    int volume;

    final void load(String path) {
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
        }
        catch (Exception e) {
            this.player = null;
        }
    }

    final void setVolume(int percent) {
        this.volume = percent;
        if (this.player != null) {
            VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(percent);
            }
        }
    }

    /**
     * Starts the music at the given volume percent, looping loopCount times, -1 for ever.
     */
    final void update(int loopCount, int percent) {
        this.setVolume(percent);
        if (this.player != null) {
            try {
                this.player.setLoopCount(loopCount);
                this.player.start();
            }
            catch (Exception e) {
                // Java Sound has no device to play on.
            }
        }
    }

    final void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
            }
            catch (Exception e) {
                // Java Sound has no device to play on.
            }
        }
    }

    /**
     * The player's state in hundreds: 4 while it plays, 0 with no player.
     */
    final int getStatus() {
        return this.player == null ? 0 : this.player.getState() / 100;
    }
}
