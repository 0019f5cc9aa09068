/*
 * A contract for elements with a removable dimension, given as an object or as a width and height.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

public interface Resizable {
		public SxDimension getDimension();
		public void setDimension(SxDimension dim);
		public void setDimension(double width, double height);
		public void removeDimension();
}
