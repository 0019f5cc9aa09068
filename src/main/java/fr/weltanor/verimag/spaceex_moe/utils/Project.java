package fr.weltanor.verimag.spaceex_moe.utils;

/**
 * Central informations about the project.
 * Class Project has a private constructor and only static fields. It tells
 * custom information about the application.
 * - 1st: major version number.
 * - 2nd: release number; <code>DISTRIBUTION</code> tells whether this release
 * is meant to be deployed to users.
 * - 3rd: revision number.
 */
public class Project {

  /**
   * false marks this build as not meant for deployment to users.
   */
  public static final boolean DISTRIBUTION  = false;

  public static final String APPLICATION_NAME        = "SpaceEx Model Editor";
  public static final String RCS_ID           = "@(#) $RCSfile: Project.java,v $ $Revision: d1a4abbcf337 $ $Date: 2014/02/13 09:54:55 $ $Author: devuser $";
  public static final String RCS_DATE         = "$Date: 2014/02/13 09:54:55 $";
  public static final String RCS_REVISION     = "$Revision: d1a4abbcf337 $";
  public static final String RCS_REVISION_SHORT = "$RevisionShort:  $";
  public static final String RCS_REVISION_NODE = "$RevisionNode: d1a4abbcf3371cfae95cf3e5aa9384dc49947d37 $";
  

  static final int      MAJOR_VERSION = 0;
  static final int      ADD           = 9;
  static final int      REVISION      = 4;
  static final int      DATE          = 20140213;
  static final int      HR            = 10;
  static final int      MN            = 54;

  private Project() {

  }

  public static String getVersion() {
    // Joins the three numbers with dots, here giving "0.9.4".
    return MAJOR_VERSION + "." + ADD + "." + REVISION;
  }

  public static String getDate() {
    return String.valueOf(DATE);
  }

  public static String getRCS_REVISION() {
    // Returns the second space-separated token. A string with no space gives "".
    final String[] result = RCS_REVISION.split(" ");
    if (result.length > 1) {
      return result[1];
    }
    return "";
  }


}
