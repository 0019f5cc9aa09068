package fr.weltanor.verimag.ifsimgui;

/** XML configuration view XSL filter singleton */
public class XSLTIfConfigFilter extends XSLTRessourceFileFilter {

    // singleton idiom
    private static XSLTIfConfigFilter _instance = new XSLTIfConfigFilter();
    /**
     * Created when the class loads; every config view shares this one filter.
     */
    public static XSLTIfConfigFilter getInstance() {return _instance; }

    // create filter from XSL filter definition stored into ressource file
    private XSLTIfConfigFilter() {
        // The stylesheet is loaded from the classpath, so this resource must be packaged with the
        // classes.
        super("/fr/weltanor/verimag/ifsimgui/resources/xslt-IfConfig.xml");
    }

}
