/*
 * Lines up the manifest variables of one latent variable along a chosen side and records that
 * alignment on it, with undo. execute snapshots each MV position, the old alignment and the LV
 * location, then redo places the MVs. The MVs are ordered by caption or by their current
 * coordinate and laid out one after another from a start point derived from the LV bounds and two
 * preference spacings. undo writes the snapshots back.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.MVAlignment;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This command aligns all MVs of one LV.<br>
 * If it gets used with anything other, than right, left, top and bottom, the current alignment would get changed, but the MVs not (this means, MVs get not placed in the position of <code>NONE</code>).<br>
 */
public class AlignMVsCommand extends Command
{
	/**
	 * Own <code>Map</code> for storing original positions of MVs.<br>
	 * Map<<code>MV</code>, <code>Point</code> (Location)>.
	 */
	private HashMap<AbstractMV, Point>	_positionsOfMVs;

	private AbstractLV						_lv;

	private boolean						_done;

	private MVAlignment					_oldAlignment;

	private Point						_oldLvLocation;

	MvAlignmentRequest					_request;

	public AlignMVsCommand(AbstractLV latentVariable, MvAlignmentRequest request)
	{
		_lv = latentVariable;
		_request = request;
		_positionsOfMVs = new HashMap<AbstractMV, Point>();
	}

	@Override
	public boolean canUndo()
	{
		return _done;
	}

	@Override
	public void execute()
	{
		List<AbstractMV> mvs = _lv.getManifestVariables();
		for (AbstractMV mv : mvs)
		{
			// Copies are stored so undo can return each MV to its place before the first run; this
			// key set also fixes which MVs later redos align.
			_positionsOfMVs.put(mv, mv.getLocation().getCopy());
		}
		_oldAlignment = _lv.getMvAlignment();
		// The LV location is saved too, because alignment may shift the LV when the MVs would
		// otherwise start at a negative coordinate.
		_oldLvLocation = _lv.getLocation().getCopy();

		redo();
	}

	@Override
	public void redo()
	{
		alignManifestVariables();
		_lv.setMvAlignment(_request.getAlignment());
		_done = true;
	}

	@Override
	public void undo()
	{
		restoreOldPositions();
		_lv.setLocation(_oldLvLocation.getCopy());
		_lv.setMvAlignment(_oldAlignment);
		_done = false;
	}

	private void restoreOldPositions()
	{
		for (AbstractMV mv : _positionsOfMVs.keySet())
		{
			mv.setLocation(_positionsOfMVs.get(mv));
		}
	}

	/**
	 * Field initializers run at construction, so both spacings are read from the preferences once
	 * per command and stay fixed for all its redos.
	 */
	IPreferenceStore	preferenceStore			= UiPlugin.getDefault().getPreferenceStore();

	/**
	 * Space between the Mvs themselves
	 */
	final double		spaceBeetwenMVs			= preferenceStore.getInt("de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage.spaceBetweenMvs");

	/**
	 * Space between the Mvs and the LVs.
	 */
	final double		spaceBetweenLVAndMvs	= preferenceStore.getInt("de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage.spaceBetweenMvsAndLvs");

	/**
	 * Places the mvs in the specified position of an lv.<br>
	 * If an lv gets moved to a negative position, it gets corrected during the alignment, whereas the new position of the lv gets lost, but the form of the path-model remains.
	 */
	private void alignManifestVariables()
	{
		Set<AbstractMV> mvs = _positionsOfMVs.keySet();
		MVAlignment alignment = _request.getAlignment();

		// Stays empty for any alignment other than the four sides, so no MV moves then, and the LV
		// keeps its place because both start values stay 0.
		List<AbstractMV> workList = new ArrayList<AbstractMV>();

		// Alphabetic order by caption replaces the position-based order for the four side alignments.
		if (preferenceStore.getBoolean("de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage.sortIndicatorsInAlphabeticOrder")
				&& (alignment == MVAlignment.TOP || alignment == MVAlignment.BOTTOM
						|| alignment == MVAlignment.LEFT || alignment == MVAlignment.RIGHT))
		{
			workList = new ArrayList<AbstractMV>();
			workList.addAll(mvs);
			// String.compareTo orders captions by UTF-16 code units, so uppercase letters sort
			// before lowercase ones.
			Collections.sort(workList, new Comparator<AbstractMV>()
			{
				@Override
				public int compare(AbstractMV mv1, AbstractMV mv2)
				{
					return mv1.getCaption().compareTo(mv2.getCaption());
				}
			});
		}
		else
		{
			if (alignment == MVAlignment.TOP || alignment == MVAlignment.BOTTOM)
			{

				for (AbstractMV mv : mvs)
				{
					boolean inserted = false;
					for (Iterator<AbstractMV> it = workList.iterator(); it.hasNext() && !inserted;)
					{
						AbstractMV tmp = it.next();
						// Insertion sort: each MV goes in front of the first listed MV whose x is
						// not smaller, giving ascending x; on a tie the later MV goes first.
						if (mv.getLocation().x <= tmp.getLocation().x)
						{
							int index = workList.indexOf(tmp);
							workList.add(index, mv);
							inserted = true;
						}
					}
					if (!inserted)
						workList.add(mv);
				}
			}
			else if (alignment == MVAlignment.LEFT || alignment == MVAlignment.RIGHT)
			{
				for (AbstractMV mv : mvs)
				{
					boolean inserted = false;
					for (Iterator<AbstractMV> it = workList.iterator(); it.hasNext() && !inserted;)
					{
						AbstractMV tmp = it.next();
						// Same insertion, ordered by ascending y for the side columns.
						if (mv.getLocation().y <= tmp.getLocation().y)
						{
							int index = workList.indexOf(tmp);
							workList.add(index, mv);
							inserted = true;
						}
					}
					if (!inserted)
						workList.add(mv);
				}
			}
		}

		if (mvs.size() > 0)
		{
			int n = mvs.size();
			double startX = 0;
			double startY = 0;
			double lvX = _lv.getLocation().x;
			double lvY = _lv.getLocation().y;
			if (alignment == MVAlignment.TOP ||
					alignment == MVAlignment.BOTTOM)
			{
				// Centres the row on the LV with int division, e.g. LV x 100, width 80, two MVs 30
				// wide and spacing 10 give calculateWidth 70 and startX 100 + 40 - 35 = 105.
				startX = lvX + _lv.getSize().width / 2 - calculateWidth(mvs) / 2;
			}
			else if (alignment == MVAlignment.LEFT)
			{
				// The widest MV ends exactly spaceBetweenLVAndMvs before the LV's left edge.
				startX = lvX - calculateMaxWidth(mvs)
						- spaceBetweenLVAndMvs;
			}
			else if (alignment == MVAlignment.RIGHT)
			{
				startX = lvX + _lv.getSize().width + spaceBetweenLVAndMvs;
			}

			if (alignment == MVAlignment.TOP)
			{
				// Uses the tallest MV so that its bottom edge sits spaceBetweenLVAndMvs above the
				// LV.
				startY = lvY - spaceBetweenLVAndMvs - calculateMaxHeight(mvs);
			}
			else if (alignment == MVAlignment.BOTTOM)
			{
				startY = lvY + _lv.getSize().height + spaceBetweenLVAndMvs;
			}
			else if (alignment == MVAlignment.LEFT
					|| alignment == MVAlignment.RIGHT)
			{
				startY = lvY + _lv.getSize().height / 2
						- calculateHeight(mvs) / 2;
			}

			// Move the LV
			if (startX < 0)
			{
				// A negative start pushes the LV right by that amount and starts the MVs at 0,
				// keeping their distance to the LV.
				Point old = _lv.getLocation();
				_lv.setLocation(new Point(old.x - startX, old.y));
				startX = 0;
			}
			if (startY < 0)
			{
				// E.g. TOP with LV y 20, spacing 30 and tallest MV 20 gives startY -30, so the LV
				// moves to y 50 and the row sits at y 0.
				Point old = _lv.getLocation();
				_lv.setLocation(new Point(old.x, old.y - startY));
				startY = 0;
			}

			// Align the MVs
			double x = startX;
			double y = startY;

			for (AbstractMV mv : workList)
			{
				if (x < 0)
					x = 0;
				if (y < 0)
					y = 0;

				mv.setLocation(new Point(x, y));

				if (alignment == MVAlignment.TOP
						|| alignment == MVAlignment.BOTTOM)
				{
					// Each step advances by the MV's own size plus spaceBeetwenMVs, matching the
					// total that calculateWidth or calculateHeight assumed.
					x += mv.getSize().width + spaceBeetwenMVs;
				}
				if (alignment == MVAlignment.LEFT
						|| alignment == MVAlignment.RIGHT)
				{
					y += mv.getSize().height + spaceBeetwenMVs;
				}
			}
		}
	}

	/**
	 * Sum of all widths plus one gap fewer than the MV count; the double product is narrowed back
	 * to int by the compound assignment.
	 */
	private int calculateWidth(Set<AbstractMV> mvs)
	{
		int result = 0;
		for (AbstractMV mv : mvs)
		{
			result += mv.getSize().width;
		}
		result += (mvs.size() - 1) * spaceBeetwenMVs;
		return result;
	}

	private int calculateHeight(Set<AbstractMV> mvs)
	{
		int result = 0;
		for (AbstractMV mv : mvs)
		{
			result += mv.getSize().height;
		}
		result += (mvs.size() - 1) * spaceBeetwenMVs;
		return result;
	}

	private int calculateMaxHeight(Set<AbstractMV> mvs)
	{
		int result = 0;
		for (AbstractMV mv : mvs)
		{
			int h = mv.getSize().height;
			result = h > result ? h : result;
		}
		return result;
	}

	private int calculateMaxWidth(Set<AbstractMV> mvs)
	{
		int result = 0;
		for (AbstractMV mv : mvs)
		{
			int w = mv.getSize().width;
			result = w > result ? w : result;
		}
		return result;
	}
}
