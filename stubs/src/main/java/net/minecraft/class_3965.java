// Stand-in for Minecraft's BlockHitResult (class_3965): a block hit, or a miss.
package net.minecraft;

public class class_3965 extends class_239 {
	private final boolean missed;
	private final class_2338 blockPos;

	public class_3965(boolean missed, class_243 pos, class_2338 blockPos) {
		super(pos);
		this.missed = missed;
		this.blockPos = blockPos;
	}

	@Override
	public class_240 method_17783() {
		return missed ? class_240.field_1333 : class_240.field_1332;
	}

	public class_2338 method_17777() {
		return blockPos;
	}
}
