/*
 * Animates a popup that grows from size 0 to targetProgress over openFrames updates, then pulses
 * its size through alphaCurve, then shrinks back over closeFrames updates until it is hidden.
 * open() sets it up, each frame calls update() and draw(), close() can start the shrink at any
 * time, and contains() hit-tests a touch against the current size.
 */
package fenlanex.danmakudeath;

import fenlanex.danmakudeath.graphics.RenderQueue;

/**
 * 開閉アニメーション付きのポップアップ表示
 * */
public final class PopupAnimator
{
  public static enum PopupState {
    OPENING,
    ACTIVE,
    CLOSING,
  }
  
  private static final int[] frameIds =
  {
    210001,
    210002,
    210003,
    210004,
    210005,
    210006,
  };
  
  public float centerX,centerY;
  public boolean started;
  public float progress;
  private float progressStep;
  public int targetProgress;
  private int openFrames;
  private int closeFrames;
  public boolean visible;
  public int tick;
  public PopupState state;
  /** どっち向き表示デス */
  public boolean flipped;
  public int frameIndex;
  /**
   * ビヨンってするやつ
   * */
  private final float[] alphaCurve = new float[] {
      1.000f,0.990f,0.980f,0.970f,0.960f,
      0.940f,0.920f,0.905f,0.890f,0.875f,
      0.867f,0.858f,0.850f,0.940f,0.990f,};

  public final void open(float centerX,float centerY,boolean flipped,int frameIndex,int targetProgress,int openFrames)
  {
    this.centerX = centerX;
    this.centerY = centerY;
    this.flipped = flipped;
    this.started = true;
    this.frameIndex = frameIndex;
    this.progress = 0f;
    this.targetProgress = targetProgress;
    this.openFrames = openFrames;
    // Even growth per update. For example, targetProgress 300 over 10 frames grows by 30 each
    // time. With openFrames 0 the step is infinite, so the first update jumps straight to ACTIVE.
    this.progressStep = (float) targetProgress / this.openFrames;
    this.state = PopupState.OPENING;
    this.visible = true;
    this.tick = 0;
  }
  
  public final void close(int closeFrames)
  {
    this.closeFrames = closeFrames;
    // The step is sized from targetProgress, not the current progress, so closing while still
    // OPENING reaches 0 before closeFrames updates.
    this.progressStep = (float) targetProgress / this.closeFrames;
    this.state = PopupState.CLOSING;
    this.tick = 0;
  }

  public final void update()
  {
    switch(state){
    case OPENING:
      progress += progressStep;
      if(tick >= openFrames || progress >= targetProgress){
        progress = targetProgress;
        state = PopupState.ACTIVE;
      }
      break;
    case ACTIVE:
      break;
    case CLOSING:
      progress -= progressStep;
      // visible turns false but state stays CLOSING, so later updates keep lowering progress.
      if(tick >= closeFrames || progress <= 0f){
        visible = false;
        break;
      }
      break;
    default:
      throw new IllegalStateException("Invalid state:" + state.toString());
    }
    ++tick;
  }
  
  public final boolean contains(int touchX,int touchY)
  {
    // The hit box is a square with half-width p/5 around the center, and it applies the pulse
    // factor in every state. For example, progress 500 at factor 0.9 gives p 450 and a half-width
    // of 90.
    final int p = (int) (progress * alphaCurve[tick % alphaCurve.length]);
    if(centerX - (p/5) > touchX){return false;}
    if(centerX + (p/5) < touchX){return false;}
    if(centerY - (p/5) > touchY){return false;}
    if(centerY + (p/5) < touchY){return false;}
    return true;
  }
  
  public final void draw()
  {
    // The size pulses only once started and ACTIVE. While opening or closing it follows progress
    // directly.
    final int p = started && (state == PopupState.ACTIVE) ? (int) (progress * alphaCurve[tick % alphaCurve.length]) : (int) progress;
    RenderQueue.drawTextureRotated(1, 0xff, 13,frameIds[frameIndex],centerX,centerY,p,p,0);
  }
}
