/*
 * Static helpers that show modal Swing dialogs for saving or opening SpaceEx .xml files and return
 * the chosen File, or null when the user does not approve the dialog. Two shared choosers, one for
 * saving and one for opening, are built lazily by initFileChooser, which every getter calls first,
 * so folder and selection state carry over between calls. Both choosers use a filter that lists
 * directories and names ending in .xml.
 */
package fr.weltanor.verimag.spaceex_moe.utils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Small facilities for file chooser dialog.
 */
public class FileChooser {

  /**
   * Instance (see Singleton design pattern).
   */
  private static JFileChooser _fileChooser = null;
  /**
   * A separate chooser for opening files, created while the look-and-feel read-only flag is set.
   */
  private static JFileChooser _fileReadChooser = null;
  private static String SUFFIX = ".xml";
  /**
   * Built from SUFFIX when the class initializes, giving "SpaceEx file (.xml)", so SUFFIX must be
   * declared first.
   */
  private static String DESCRIPTION = "SpaceEx file (" + SUFFIX + ")";

  public static File getSaveFile() {
    File rf = null;
    int returnValue = JFileChooser.CANCEL_OPTION;
    initFileChooser();
    returnValue = FileChooser._fileChooser.showSaveDialog(null);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      rf = FileChooser._fileChooser.getSelectedFile();
    }
    return rf;
  }

  public static File getSaveFile(final String currentDirectoryPath) {
    File rf = null;
    int returnValue = JFileChooser.CANCEL_OPTION;
    initFileChooser();

    // Setting the folder on the shared chooser also makes it the start folder for later calls to
    // the no-argument getSaveFile.
    final File currentDirectory = new File(currentDirectoryPath);
    FileChooser._fileChooser.setCurrentDirectory(currentDirectory);

    returnValue = FileChooser._fileChooser.showSaveDialog(null);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      rf = FileChooser._fileChooser.getSelectedFile();
    }
    return rf;
  }

  /**
   * file = getLoadFile(); if(file == NULL) { error } else { read file }.
   */
  public static File getLoadFile() {
    File rf = null;
    int returnValue = JFileChooser.CANCEL_OPTION;
    initFileChooser();

    FileChooser._fileReadChooser.setSelectedFile(new File(""));
    returnValue = FileChooser._fileReadChooser.showOpenDialog(null);

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      rf = FileChooser._fileReadChooser.getSelectedFile();
    }
    return rf;
  }

  public static void initFileChooser() {

    if (FileChooser._fileChooser == null) {
      FileChooser._fileChooser = new JFileChooser();

      final FileFilter fileFilter = new FileFilter() {

        @Override
        public boolean accept(final File f) {
          if (f == null) { return false; }
          else if (f.isDirectory()) { return true; }
          else if (f.getName() == null) { return false; }
          else if (f.getName().endsWith(FileChooser.SUFFIX)) { return true; }
          else {
            return false;
          }
        }

        @Override
        public String getDescription() {
          return FileChooser.DESCRIPTION;
        }

      };
      FileChooser._fileChooser.setFileFilter(fileFilter);
    }

    if (FileChooser._fileReadChooser == null) {
      // The read-only key is read when a JFileChooser is built, so it is set only around this
      // construction and reset afterwards so that other choosers are not affected.
      UIManager.put("FileChooser.readOnly", Boolean.TRUE);
      FileChooser._fileReadChooser = new JFileChooser();

      final FileFilter fileFilter = new FileFilter() {

        @Override
        public boolean accept(final File f) {
          if (f == null) { return false; }
          else if (f.getName() == null) { return false; }
          else if (f.getName().endsWith(FileChooser.SUFFIX)) { return true; }
          else if (f.isDirectory()) { return true; }
          else {
            return false;
          }
        }

        @Override
        public String getDescription() {
          return FileChooser.DESCRIPTION;
        }

      };
      FileChooser._fileReadChooser.setFileFilter(fileFilter);
      UIManager.put("FileChooser.readOnly", Boolean.FALSE);
    }
  }
}
