/*
 * A contract for elements with a removable position, set directly or shifted by an offset.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

public interface Movable {

		public SxPosition getPosition();
		public void setPosition(SxPosition pos);
		public void setPosition(double x, double y);
		public void removePosition();
		public void translateBy(double deltaX, double deltaY);
		
}
