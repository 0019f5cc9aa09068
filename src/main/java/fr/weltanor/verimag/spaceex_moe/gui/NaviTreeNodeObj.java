package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;

/**
 * Object held by a navigator tree node: either a component or a model document.
 */
public class NaviTreeNodeObj {

    /**
     * Each constructor sets one of these fields and leaves the other null, so at most one is
     * non-null.
     */
    private final ModDoc moddoc;
    private final SxComponent component;

    NaviTreeNodeObj(SxComponent component) {
        this.component = component;
        moddoc = null;
    }

    NaviTreeNodeObj(ModDoc moddoc) {
        this.component = null;
        this.moddoc = moddoc;
    }

    /**
     * @return {@code true} if this node references a component
     */
    public boolean isComponent() {
        if (component != null) {
            return true;
        }
        return false;
    }

    /**
     * @return {@code true} if this node references a model document
     */
    public boolean isModDoc() {
        if (moddoc != null) {
            return true;
        }
        return false;
    }

    /**
     * Get the referenced model document.
     * @return the model document, or {@code null}
     */
    public ModDoc getModDoc() {
        return moddoc;
    }

    /**
     * Get the SpaceEx component referenced by this navigator tree node.
     *
     * @return The component this navigator node represents, or {@code null}
     */
    public SxComponent getComponent() {
        return component;
    }

    /**
     * @return the SpaceEx model of the component or document, or {@code null}
     */
    public SxSspaceex getSpaceEx() {
        // The component is checked first. With neither set, the result is null.
        if (component != null) {
            return component.getSspaceex();
        }
        if (moddoc != null) {
            return this.moddoc.getSpaceex();
        }
        return null;
    }

    @Override
    public String toString() {
        String result = null;
        if (moddoc != null) {
            result = moddoc.getFileName();
        }
        // Checked after moddoc, so the component id would win if both were set. With neither set,
        // toString returns null.
        if (component != null) {
            result = component.getId();
        }
        return result;
    }

}
