/**
 * Describes one animation as parallel arrays indexed by frame number; the constructor leaves every
 * array null, so a builder must allocate each one with frameCount entries before any frame is
 * read.
 */
public class AnimationSequence {
	public int frameCount = 0;
	public int[] srcX;
	public int[] srcY;
	public int[] width;
	public int[] height;
	public int[] durations;
	public int[] offsetX;
	public int[] offsetY;
	public int[] anchorX;
	public int[] anchorY;
	public boolean looping; // 默认不循环

	/**
	 * 构造函数
	 */
	public AnimationSequence() {
		this.srcX = null;
		this.srcY = null;
		this.width = null;
		this.height = null;
		this.durations = null;
		this.offsetX = null;
		this.offsetY = null;
		this.anchorX = null;
		this.anchorY = null;
		this.looping = false;
	}
}
