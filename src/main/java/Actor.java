/**
 * Plain holder for one object's position, velocity, timing, health and animation counters; it has
 * no methods, and only velocity starts non-default, as a two-element array.
 */
public class Actor {
	int sequence;
	short kind;
	int frameCount;
	int x;
	int delay;
	int timer;
	int nextFrame;
	boolean live;
	int animTime;
	int frameTime;
	int speed;
	int healthPoints;
	short flags;
	short[] velocity = new short[2];
	int posX ;
	short posY;
	int priority;
	int lastFrame;
	int spriteWidth;
	int spriteHeight;
	int detectRange;
	int active;
	int y;
	int jumpCount;
	int sequenceCount;
}
