/*
 * Immutable value of a timeline, start, requested content and end positions, a duration and four
 * flags, whose permitted flag combinations the constructor checks through x0.k_2.c. The
 * with-methods return this when nothing changes and otherwise a copy with one field replaced;
 * equals and hashCode use every field.
 */
package app.platform;

import java.util.Objects;

/**
 * Immutable value of a key, four positions and four flags; the flags are checked for consistency
 * on construction.
 */
public final class PlaybackState {

  public final r1.b0_2 timeline;
  public final long startPositionUs;
  public final long requestedContentPositionUs;
  public final long endPositionUs;
  public final boolean isFinal;
  public final boolean isLastInPeriod;
  public final boolean isLastInWindow;
  public final boolean isFollowedByTransition;
  public final long durationUs;

  /**
   * Parameter order differs from field order: durationUs comes before endPositionUs, and the flags
   * run isLastInPeriod, isFinal, isFollowedByTransition, isLastInWindow, so callers must follow
   * this order.
   */
  public PlaybackState(
      r1.b0_2 timeline,
      long startPositionUs,
      long requestedContentPositionUs,
      long durationUs,
      long endPositionUs,
      boolean isLastInPeriod,
      boolean isFinal,
      boolean isFollowedByTransition,
      boolean isLastInWindow) {
    // isLastInWindow and isFollowedByTransition each require isFinal.
    x0.k_2.c(!isLastInWindow || isFinal);
    x0.k_2.c(!isFollowedByTransition || isFinal);
    // isLastInPeriod excludes the other three flags; isLastInPeriod and isFinal both true makes
    // this expression false.
    x0.k_2.c(!isLastInPeriod || !isFinal && !isFollowedByTransition && !isLastInWindow);
    this.timeline = timeline;
    this.startPositionUs = startPositionUs;
    this.requestedContentPositionUs = requestedContentPositionUs;
    this.durationUs = durationUs;
    this.endPositionUs = endPositionUs;
    this.isLastInPeriod = isLastInPeriod;
    this.isFinal = isFinal;
    this.isFollowedByTransition = isFollowedByTransition;
    this.isLastInWindow = isLastInWindow;
  }

  public final PlaybackState withContentPosition(long contentPositionUs) {
    // Returning the same instance lets callers detect no change by reference.
    if (contentPositionUs == requestedContentPositionUs) {
      return this;
    }
    return new PlaybackState(
        timeline,
        startPositionUs,
        contentPositionUs,
        durationUs,
        endPositionUs,
        isLastInPeriod,
        isFinal,
        isFollowedByTransition,
        isLastInWindow);
  }

  public final PlaybackState withStartPosition(long startPositionUs) {
    if (startPositionUs == this.startPositionUs) {
      return this;
    }
    return new PlaybackState(
        timeline,
        startPositionUs,
        requestedContentPositionUs,
        durationUs,
        endPositionUs,
        isLastInPeriod,
        isFinal,
        isFollowedByTransition,
        isLastInWindow);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PlaybackState that = (PlaybackState) o;
    return startPositionUs == that.startPositionUs
        && requestedContentPositionUs == that.requestedContentPositionUs
        && durationUs == that.durationUs
        && endPositionUs == that.endPositionUs
        && isLastInPeriod == that.isLastInPeriod
        && isFinal == that.isFinal
        && isFollowedByTransition == that.isFollowedByTransition
        && isLastInWindow == that.isLastInWindow
        && Objects.equals(timeline, that.timeline);
  }

  @Override
  public final int hashCode() {
    int result = 17;
    result = 31 * result + timeline.hashCode();
    // The long-to-int casts keep the low 32 bits, so 0 and 4294967296 contribute the same value;
    // equal states still hash equally.
    result = 31 * result + (int) startPositionUs;
    result = 31 * result + (int) requestedContentPositionUs;
    result = 31 * result + (int) durationUs;
    result = 31 * result + (int) endPositionUs;
    result = 31 * result + (isLastInPeriod ? 1 : 0);
    result = 31 * result + (isFinal ? 1 : 0);
    result = 31 * result + (isFollowedByTransition ? 1 : 0);
    result = 31 * result + (isLastInWindow ? 1 : 0);
    return result;
  }

}
