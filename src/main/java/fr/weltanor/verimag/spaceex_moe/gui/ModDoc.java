package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxJDOMHandler;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.utils.FileChooser;
import fr.weltanor.verimag.spaceex_moe.utils.Project;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <b>ModDoc - </b>
 * This class contains info about the Model document.
 */
public class ModDoc {

	public static final String UNTITLED_FILE_NAME_PREFIX = "untitled ";
	public static final String FILE_EXT                  = ".xml";

	/**
	 * A corresponding netwok
	 */
	private SxSspaceex _spaceex;

	/**
	 * Corresponding XML file in the file system.
	 */
	private File _file;

	/**
	 * Has the Model be modified ?
	 */
	private boolean _isModified;
	
	/* special case */
	/**
	 * Does it correspond to an untitled document.
	 */
	private int _untitledId = 0;
	/**
	 * Ids currently used by untitled documents.
	 */
	private static Set<Integer> _untitledIdSet = new TreeSet<Integer>();

	/**
	 * Registry of every open document. A document stays here until close() succeeds.
	 */
	private static ArrayList<ModDoc>  _moddocs = new ArrayList<ModDoc>();

	/*------------------------- static methods --------------------------*/

	private static int generateUntitledId(){
		int newId=1;
		boolean isPresent = true;
		// loop until you find the smallest unused positive id
		Iterator<Integer> iter = _untitledIdSet.iterator();
		// The set is sorted and each step consumes one element, so this stops at the first gap.
		// Example: {1, 2, 4} gives 3, and {1, 2, 3} gives 4.
		while(isPresent && iter.hasNext()){
			isPresent = _untitledIdSet.contains(new Integer(newId));
			if(isPresent){
				newId++;
				iter.next();
			}
		}
		_untitledIdSet.add(new Integer(newId));
		return newId;
	}

	private static void removeUntitledId(int id){		
		_untitledIdSet.remove(new Integer(id));
	}

	/**
	 * add mdoc in array of model Document
	 * @param mdoc
	 */
	private static void add(ModDoc mdoc){
		_moddocs.add(mdoc);
	}

	/**
	 * remove the model document from all lists
	 * @param mdoc
	 */
	private static void remove(ModDoc mdoc){
		// Only untitled documents hold an id, so only they free one.
		if( mdoc._file == null)
			removeUntitledId(mdoc._untitledId);
		_moddocs.remove(mdoc);		
	}

	public static ModDoc contains(File of){
		ModDoc mdoc = null;
		for(ModDoc md : _moddocs){
			// Untitled documents compare as "untitled N". Returns null when no document matches;
			// if several match, the last one wins.
			if(md.getAbsolutePath().equals(of.getAbsolutePath()))
				mdoc=md;
		}
		return mdoc;
	}
	
	static ListIterator<ModDoc> getIterator(){
		// A live iterator: changes made through it change the registry itself.
		return _moddocs.listIterator();
	}


	/*========================= Concreate Method ==================*/

	/*-------------------------- CONSTRUCTOR ---------------------------------*/
	public ModDoc(){
		_file=null;
		
		// does it correspond to 'untitled document', if yes, generate a positive untitledId
		_untitledId = generateUntitledId();
		// The untitled id is reserved before registration, so getFileName and contains can use it
		// at once.
		add(this);

		_isModified =true;
		Utility.print2Do( " isModified should be set to false");
	}
	/**
	 * Attach a ModDoc to a file
	 * @param f
	 */
	public ModDoc(File f) {
		_file=f;
		add(this);

		_isModified =true;
		Utility.print2Do( " isModified should be set to false");
	}


	/*---------------------------- Accessor ---------------------------------------*/

	
	/**
	 * Get the corresponding SxSspaceex.
	 */
	public SxSspaceex getSpaceex() {
		return _spaceex;
	}
	/**
	 * Set the corresponding SxSspaceex.
	 * @param spaceex
	 */
	public void setSpaceex(SxSspaceex spaceex) {
		_spaceex = spaceex;
	}
	/**
	 * Get the corresponding file.
	 */
	public File getFile() {
		return _file;
	}
	/**
	 * Set the corresponding file.
	 * @param file
	 */
	private void setFile(File file) {
		if(file == null){
			if( _file!=null)
				_untitledId = generateUntitledId(); // new untitled document
		}else{
			// An untitled document moving to a real file frees its id for reuse by the next new
			// document.
			if( _file== null){
				assert( _untitledId != 0);
				removeUntitledId(_untitledId); // remove current untitled Id
				_untitledId = 0;               // this document is no longer an untitled document
			}
			_file = file;
		}
		
	}
	
	public String getFileName(){
		if(_file!=null)
			return _file.getName();
		else
			return UNTITLED_FILE_NAME_PREFIX +"" +_untitledId+FILE_EXT;
	}
	
	public String getAbsolutePath(){
		if(_file!=null)
			return _file.getAbsolutePath();
		else
			return UNTITLED_FILE_NAME_PREFIX +"" +_untitledId;
	}
	/**
	 * Has Model be modified ?
	 */
	public boolean isModified() {
		return _isModified;
	}


	/*----------------------------- FUNCTIONS ----------------------------------*/
	/**
	 * Save the model Document.
	 */
	public void save() {

		if( _file!=null){
			SxJDOMHandler.writeSpaceEx(_spaceex, _file);
			Utility.print2Do( " isModified should be set to false");
		}else{
			// saveAs sets the file before calling save() again, so that second call takes the file
			// branch.
			File newFile = saveAs();
			if( newFile != null)
				Utility.print2Do( " isModified should be set to false");
		}
	}


	
	/**
	 * Show the save file chooser until a file that is not already opened is chosen or the chooser is cancelled,
	 * then save the model to the chosen file.
	 * @return the file of the document, null if it still has none
	 */
	public File saveAs() {

		Utility.printDebug("Save As ...");
		String oldFileName = getAbsolutePath();

		boolean stopFileChooser = false;
		File newfile=null;
		// keep trying the fileChose until model not yet open or cancel
		while( stopFileChooser == false) {
			
			if( _file !=null)
				newfile = FileChooser.getSaveFile(_file.getAbsolutePath());
			else
				newfile = FileChooser.getSaveFile();
			
			if( newfile != null){
				// add extension
				if( !newfile.getName().endsWith(FILE_EXT)){
					Utility.printWarn( "add extension " + FILE_EXT);
					// Example: "model" becomes "model.xml". The extension is added before the
					// already-open test, so that test sees the final name.
					newfile = new File(newfile.getPath()+ FILE_EXT);
				}

				// verify that it hasn't already been opened.
				if( ModDoc.contains(newfile) !=null){
					Utility.printWarn("Model '" + newfile.getAbsoluteFile() + "' is already opened");
					JOptionPane.showMessageDialog(null, "model '" + newfile.getAbsoluteFile() + "' is already opened.", "warning", JOptionPane.WARNING_MESSAGE);
					stopFileChooser = false;
				}else{
					stopFileChooser = true;
				}
			}else{
				stopFileChooser = true;
			}
		}	
		
		if( newfile != null){
			setFile(newfile);
			save();
			Utility.print2Do("test if save is ok ");
			Utility.printMsg("SspaceEx Save '" + oldFileName +"' As '" + getFileName() + "'");
		}
		
		// On cancel this is the unchanged file, which is null for an untitled document.
		return _file;
	}
	
	
	/**
	 * Close the modDoc and remove it from all lists.
	 * If the document has been modified, the user is asked to save it; it is not closed if the user cancels.
	 */
	public boolean close(){

		boolean isClosed = true;
		
		String closedFileName = getFileName();

		if( isModified()){
			String fileName = getFileName();
			// Cancel and a dismissed dialog both fall to the default case and keep the document
			// open.
			int answer = JOptionPane.showConfirmDialog( new JFrame(), "'" + fileName + "' may have been modified. Save changes?", "Save Model", JOptionPane.YES_NO_CANCEL_OPTION );
			switch(answer){
			case JOptionPane.YES_OPTION :
				if( _file !=null){
					save();
					isClosed = true;
				}else
					isClosed = (saveAs()!=null);
				break;
			case JOptionPane.NO_OPTION :
				isClosed = true;
				break;
			default :
				isClosed = false;
				break;
			}
		}

		if(isClosed){
			// Frees the untitled id as well as leaving the registry.
			remove(this);
			Utility.printMsg("'" + closedFileName + "' has been closed");
		}
		return isClosed;
	}	
	
	
	/**
	 * Export each base component to a dot file.
	 */
	public void export2Dot(){
		String child = "";
		String parent = null;

		if(_file !=null){
			// Splits only at the last dot. Example: "model.v1.xml" gives "model.v1".
			String[] tokens = _file.getName().split("\\.(?=[^\\.]+$)");	
			child = tokens[0];
			parent = _file.getParent();
		}else{
			// An untitled document has no parent, so its files go to the working directory, named
			// like "untitled _cb.dot".
			child = UNTITLED_FILE_NAME_PREFIX;
		}
		int i=0;
		for( SxComponent component : _spaceex.getListOfComponents()){

			if( component instanceof SxComponentBase){
				SxComponentBase cb = (SxComponentBase)component;
				// One file per base component, named "<model>_<component id>.dot"; an existing
				// file is overwritten.
				File fout = new File(parent, child + "_" + cb.getId() +".dot");
				PrintWriter writer;
				try {
					writer = new PrintWriter(new FileOutputStream(fout));
				} catch (FileNotFoundException e) {
					Utility.printErr("FileNotFoundException " + e );
					// A file that cannot be opened is logged and skipped; the other components are
					// still exported.
					writer = null;
				}
				if( writer != null){
					writer.println("/* Generated By SpaceEx Model Editor ("+ Project.getVersion() +"), "+ Utility.getDateTime() +" */");
					writer.println("digraph "+ cb.getId() +" { ");					
					writer.println("d2tgraphstyle = \"scale=0.9\";");
					writer.println("rankdir = TB;");
					writer.println("nodesep = 0.5;");
					writer.println("node[fontsize=\"10\", labelfontsize = \"5\", style=rounded, shape=rectangle];");
					writer.println("edge [lblstyle=\"auto\"];");
					cb.toDot(writer);
					writer.println("}");
					writer.close();
				}
			}
			i++;
		}

	}
	
	/**
	 * Close all ModDoc.
	 * Stops at the first document that is not closed.
	 */
	public static boolean closeAll(){
		boolean allclosed = true;
		ModDoc doc = null;
		if(_moddocs.isEmpty()==false){
			// The loop runs over a copy because close() removes documents from _moddocs.
			Iterator iterator = (new ArrayList<ModDoc>(_moddocs)).iterator();
			// Stops at the first document the user keeps open; later documents are not asked.
			while( (allclosed) && (iterator.hasNext()) ){
				doc = (ModDoc)iterator.next();
				allclosed &= doc.close();

			}
			if(allclosed == false){
				Utility.printDebug("doc " + doc.getFileName() + " has not been closed.");
			}
		}

		return allclosed;
	}
	
	/**
	 * Verify whether there is some Warning in the model:
	 * @return true if the model has a warning
	 */
	public boolean isWarning(){
		// Requires setSpaceex to have been called.
		return _spaceex.isWarning();
	}
	

}
