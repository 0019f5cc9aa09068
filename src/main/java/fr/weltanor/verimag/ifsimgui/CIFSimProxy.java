package fr.weltanor.verimag.ifsimgui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Proxy of an IF simulator served on a TCP port (started as "model.x -xml:PORT").
 * Each command is one line; the simulator answers each with one line of XML, or with
 * <error>text</error>. Commands: init, state, list, fire N.
 * The proxy also keeps the scenario: the transition numbers fired since the last Init.
 */
public class CIFSimProxy extends CIFSimModel
{
	protected volatile Socket _socket = null;
	protected BufferedReader _in = null;
	protected PrintWriter _out = null;

	/** Transition number fired at each step of the scenario (step 1 first). */
	protected List _scenario = new ArrayList();
	/** Current step, -1 when not initialised. */
	protected volatile int _current = -1;
	protected volatile int _playLength = 0;
	protected volatile int _playStep = 0;
	protected volatile boolean _interrupted = false;
	/** Last listing of fireable transitions, unfiltered. */
	protected volatile Element _transitions = null;

	public CIFSimProxy()
	{
	}

	/**
	 * Connects to a simulator, dropping any previous connection once the new one is open, so a
	 * failed attempt leaves the current session as it was. The simulator may have just been
	 * spawned, so a refused connection is retried for a few seconds.
	 */
	public void Connect(String host, int port) throws IOException
	{
		Socket s = null;
		for (int i = 0; s == null; i++)
		{
			try
			{
				s = new Socket(host, port);
			}
			catch (ConnectException ex)
			{
				if (i == 50)
					throw ex;
				try { Thread.sleep(100); } catch (InterruptedException ie) {}
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
		Socket old = _socket;
		drop();
		if (old != null)
			old.close();
		_in = in;
		_out = out;
		_socket = s;
	}

	public void Close() throws IOException
	{
		Socket s = _socket;
		drop();
		if (s != null)
			s.close();
		notifyViews();
	}

	protected void drop()
	{
		_socket = null;
		_current = -1;
		_scenario.clear();
		_transitions = null;
	}

	public boolean isConnected()
	{
		return _socket != null;
	}

	/** Sends one command and returns the answer's root element. */
	protected synchronized Element ask(String command) throws EIFSimException
	{
		if (_socket == null)
			throw new EIFSimException("Not connected to a simulator.");
		String answer = null;
		try
		{
			_out.println(command);
			answer = _in.readLine();
		}
		catch (IOException ex)
		{
		}
		if (answer == null)
		{
			drop();
			throw new EIFSimException("Connection to the simulator lost.");
		}
		Element e;
		try
		{
			e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(answer))).getDocumentElement();
		}
		catch (Exception ex)
		{
			throw new EIFSimException("Bad answer from the simulator: " + answer);
		}
		if (e.getNodeName().equals("error"))
			throw new EIFSimException(e.getTextContent());
		return e;
	}

	public void Init() throws EIFSimException
	{
		ask("init");
		_scenario.clear();
		_current = 0;
		notifyViews();
	}

	public Node GetState() throws EIFSimException
	{
		return ask("state");
	}

	public Node ListTransitions() throws EIFSimException
	{
		return _transitions = ask("list");
	}

	/** The i-th transition of the last listing, with all its events. */
	public Node getTransitionNode(int i) throws EIFSimException
	{
		Node n = _transitions == null ? null : _transitions.getFirstChild();
		for (int k = i; n != null; n = n.getNextSibling())
			if (n instanceof Element && k-- == 0)
				return n;
		throw new EIFSimException("No transition " + i + " in the last listing.");
	}

	/**
	 * Fires a transition. Firing the scenario's next transition follows the scenario; any other
	 * transition cuts the recorded steps after the current one.
	 */
	public void Fire(int i) throws EIFSimException
	{
		ask("fire " + i);
		if (_current < _scenario.size() && ((Integer) _scenario.get(_current)).intValue() != i)
			_scenario.subList(_current, _scenario.size()).clear();
		if (_current == _scenario.size())
			_scenario.add(Integer.valueOf(i));
		_current++;
		notifyViews();
	}

	/**
	 * Moves to a step of the recorded scenario: going back re-initialises the simulator and
	 * fires the recorded steps again. With eachStep, the views are told after each step and
	 * interruptPlay stops the move.
	 */
	protected void moveTo(int step, boolean eachStep) throws EIFSimException
	{
		if (step < 0 || step > _scenario.size())
			throw new EIFSimException("Step " + step + " is not in the scenario (0.." + _scenario.size() + ").");
		_interrupted = false;
		if (step < _current)
		{
			ask("init");
			_current = 0;
		}
		_playLength = eachStep ? step - _current : 0;
		_playStep = 0;
		try
		{
			if (eachStep)
				notifyViews();
			while (_current < step && !_interrupted)
			{
				ask("fire " + _scenario.get(_current));
				_current++;
				_playStep++;
				if (eachStep)
					notifyViews();
			}
		}
		finally
		{
			_playLength = 0;
		}
	}

	public void Undo() throws EIFSimException
	{
		moveTo(_current - 1, false);
		notifyViews();
	}

	public void Redo() throws EIFSimException
	{
		moveTo(_current + 1, false);
		notifyViews();
	}

	public void Rewind() throws EIFSimException
	{
		moveTo(0, true);
	}

	public void Replay() throws EIFSimException
	{
		moveTo(_scenario.size(), true);
	}

	public void GotoStep(int step) throws EIFSimException
	{
		moveTo(step, true);
	}

	/** Loads a scenario file (one transition number per line) and plays it from the initial state. */
	public void Play(File f) throws EIFSimException
	{
		List steps = new ArrayList();
		int line = 0;
		try
		{
			BufferedReader r = new BufferedReader(new FileReader(f));
			try
			{
				for (String s; (s = r.readLine()) != null; )
				{
					line++;
					if (!s.trim().equals(""))
						steps.add(Integer.valueOf(s.trim()));
				}
			}
			finally
			{
				r.close();
			}
		}
		catch (NumberFormatException ex)
		{
			throw new EIFSimException("Bad scenario file " + f + ", line " + line + ": " + ex.getMessage());
		}
		catch (IOException ex)
		{
			throw new EIFSimException("Cannot read scenario file " + f + ": " + ex.getMessage());
		}
		ask("init");
		_current = 0;
		_scenario = steps;
		moveTo(steps.size(), true);
	}

	public void writeScenario(File f) throws IOException
	{
		PrintWriter w = new PrintWriter(new FileWriter(f));
		for (int i = 0; i < _scenario.size(); i++)
			w.println(_scenario.get(i));
		w.close();
		if (w.checkError())
			throw new IOException("Cannot write " + f);
	}

	/** Stops a running play, replay, rewind or go to step after its current step. */
	public void interruptPlay()
	{
		_interrupted = true;
	}

	public int getScenarioCurrent()
	{
		return _current;
	}

	public int getScenarioMax()
	{
		return _current == -1 ? -1 : _scenario.size();
	}

	public int getPlayLength()
	{
		return _playLength;
	}

	public int getPlayStep()
	{
		return _playStep;
	}

	/** Transition number of the scenario's next step in the last listing, -1 if none. */
	public int getScenarioNextStepTransitionNo()
	{
		int c = _current;
		if (c < 0 || c >= _scenario.size() || _transitions == null)
			return -1;
		int x = ((Integer) _scenario.get(c)).intValue();
		return x < _transitions.getChildNodes().getLength() ? x : -1;
	}
}
