package quarotra.co.psc;

import quarotra.co.bsp.BaseBSP;

/**
 * PSC の基底クラス. DAC の受け取りは BaseBSP と同じです。
 */
public abstract class BasePSC extends BaseBSP {
}
