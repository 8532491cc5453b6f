package de.solrirel.core.logic.report;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.localization.Messages;
import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Diese Klasse hat alle registrierten ReportParts nach Chapter, Sections 
 * und Parts sortiert. 
 */
public class ReportRegistry {

	/**
	 * String, welches die Listeneinträge, z.B. in den Preferences, separiert
	 */
	public static final String LIST_SEPARATOR = ":::";
	
	/**
	 * Default-Wert (hier: leerer String)
	 * (was in Preferences stehen muss, wenn nichts definiert wurde)
	 */
	public static final String DEFAULT = "";
	
	/**
	 * Die Instanz der Klasse
	 */
	private static ReportRegistry _instance;
	
	/**
	 * Der Constructor ist private
	 */
	private ReportRegistry() {}
	
	/**
	 * Liefert die einzige Instanz der Klasse
	 * @return die Instanz der Klasse
	 */
	public static ReportRegistry getInstance() {
		// Created on the first call and returned unchanged on every later call.
		if (_instance == null) {
			_instance = new ReportRegistry();
		}
		return _instance;
	}
	
	/**
	 * Diese Klasse fasst die ausgelesenen Chapters, Sections und Parts
	 * in drei Hashmaps zusammen
	 */
	private class ReportElementTriple {
		private HashMap<String, Chapter> _chapters;
		private HashMap<String, Section> _sections;
		private HashMap<String, PartProxy> _parts;
		
		/**
		 * Erzeugt ein neues Tripel mit den drei Hashmaps
		 */
		public ReportElementTriple(HashMap<String, Chapter> chapters, HashMap<String, Section> sections, HashMap<String,PartProxy> parts) {
			_chapters=chapters;
			_sections=sections;
			_parts=parts;
		}
		
		public HashMap<String, Chapter> getChapters() {
			return _chapters;
		}
		
		public HashMap<String, Section> getSections() {
			return _sections;
		}

		public HashMap<String, PartProxy> getParts() {
			return _parts;
		}
	}
	
	/**
	 * Liest die Report-Datenstruktur (Report, Chapter, Sections, Parts) aus dem Extension Point
	 * 'de.solrirel.platform.core.reportparts' aus
	 * @return die ausgelesenen Chapters, Sections und Parts
	 */
	private ReportElementTriple lookup(){
		// Each map is keyed by the extension's "id" attribute; an element with an id already seen
		// replaces the earlier entry.
		HashMap<String, Chapter> chapters = new HashMap<String, Chapter>();
		HashMap<String, Section> sections = new HashMap<String, Section>();
		HashMap<String, PartProxy> parts = new HashMap<String, PartProxy>();
		IExtensionRegistry extReg = Platform.getExtensionRegistry();		
		String extPointName = "de.solrirel.platform.core.reportparts";
		// Every call reads the extension registry again, so each caller gets new Chapter, Section
		// and PartProxy objects rather than shared ones.
		IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(extPointName);
		for (IConfigurationElement e : confElements) {
			String extName = e.getName();
			String id = e.getAttribute("id");
			String name = e.getAttribute("name");
			e.getAttribute("icon");
			e.getDeclaringExtension().getNamespace();
			// Elements with any other name are skipped.
			if (extName.equals("chapter")) {
				String reportId = e.getAttribute("reportId");
				chapters.put(id, new Chapter(id, name, reportId));
			}
			else if (extName.equals("section")) {
				String chapterId = e.getAttribute("chapterId");
				sections.put(id, new Section(id, name, chapterId));
			}
			else if (extName.equals("part")) {
				// A part whose class cannot be instantiated is logged and left out; the remaining
				// elements are still read.
				try {
					String sectionId = e.getAttribute("sectionId");
					// Boolean.parseBoolean gives false when the attribute is missing, so parts
					// appear in the text report unless they opt out.
					boolean hideFromTextReport = Boolean.parseBoolean(e.getAttribute("hideFromTextReport"));
					IReportPart part = (IReportPart)e.createExecutableExtension("class");					
					parts.put(id, new PartProxy(id, name, sectionId, part, hideFromTextReport));
				} catch (CoreException ce) {
					LogHelper.logError(CorePlugin.getDefault().getLog(), "de.solrirel.platform.core", ce);

				}				
			}
		}
		ReportElementTriple result = new ReportElementTriple(chapters, sections, parts);
		return result;
	}
	
	/**
	 * Erstellt einen Report für das übergebene AlgorithmOutput, die Preprocessing-Results
	 * und das PathModelSpecification
	 * @param algorithmOutput - oder null
	 * @param algorithmOutputType die Klasse des AlgorithmOutput to be processed - nur zum Abfragen (query)
	 * @param pathModelSpecification - darf nur null sein, wenn algorithmOutput == null
	 * @param preProcessingResults die Ergebnisse aller Preprocessing-Schritte
	 * @param onlyPathModelDecorators true, if the report should only consists ReportParts which implements the interface IPathModelDecorator
	 * @return den erstellten Report
	 */
	public Report getReport(IAlgorithmOutput algorithmOutput, Class algorithmOutputType,
							IPathModelSpecification pathModelSpecification,
							List<PreprocessingResult> preProcessingResults, boolean onlyPathModelDecorators) {
		
		// wenn beide gesetzt sind, muss algorithmOutputType die Klasse von algorithmOutput sein
		assert (algorithmOutput == null || algorithmOutputType==null || algorithmOutput.getClass() == algorithmOutputType)
		: "algorithmOutput.getClass() == algorithmOutputType ";
		
		// wenn algorithmOutput gesetzt ist, muss auch pathModelSpecification gesetzt sein
		assert (algorithmOutput == null || pathModelSpecification!=null)
		: "pathModelSpecification != null";
		
		// Report erzeugen
		Report result = new Report("Report.Id","Report.Name", "");
		// A fresh lookup is needed because children are added to these sections and chapters
		// below; reused objects would keep parts from earlier reports.
		ReportElementTriple tmp = this.lookup();
		HashMap<String,Chapter> chapters = tmp.getChapters();
		HashMap<String,Section> sections = tmp.getSections();
		HashMap<String,PartProxy> parts = tmp.getParts();
		Set<Section> sectionsNeeded = new HashSet<Section>();
		// ReportParts an die entsprechende Section anhängen
		for (PartProxy partProxy : parts.values()) {
			// query, ob Part zur Anwendung kommt
			boolean include = true;
			if (algorithmOutput!=null) {
				partProxy.setAlgorithmOutput(algorithmOutput);
				partProxy.setPathModelSpecification(pathModelSpecification);
				include &= partProxy.isCalculationPossible();
			}
			if (algorithmOutputType!=null)
				include &= partProxy.canHandleOutputType(algorithmOutputType);
			if (onlyPathModelDecorators)
				include &= partProxy.isDecorator();			
			// wenn nötig, hänge Part an Section
			if (include) {
				// Every included part's sectionId must name a registered section, since the map
				// result is used without a null check.
				Section section = sections.get(partProxy.getParentId());
				section.addChild(partProxy);
				sectionsNeeded.add(section);
			}
		}
		
		// Sets keep each section and chapter once even when several parts lead to it; sections and
		// chapters without an included part never reach the report.
		Set<Chapter> chaptersNeeded = new HashSet<Chapter>();
		// Sections an Chapter anhängen
		for (Section section : sectionsNeeded) {
			// Same rule one level up: each needed section's chapterId must name a registered
			// chapter.
			Chapter chapter = chapters.get(section.getParentId());
			chapter.addChild(section);
			chaptersNeeded.add(chapter);
		}
		// Chapters an Report anhängen
		for (Chapter chapter: chaptersNeeded) {
			result.addChild(chapter);
		}
		
		// Wenn Preprocessing-Results vorhanden sind: Erzeuge ein Kapitel mit diesen Daten
		if (algorithmOutput!=null && preProcessingResults!=null && preProcessingResults.size()>0) {
			addPreprocessingChapter(preProcessingResults, result, algorithmOutput);
		}
		
		return result;
	}
	
	/**
	 * Adds a preprocessing chapter containing a section with every preprocessing step with its result and name to a report
	 * @param preProcesssingResults all preprocessing results which should be part of the preprocessing chapter
	 * @param report the report where the processing chapter to be added
	 * @param output the algorithm output to be processed
	 */
	private void addPreprocessingChapter(List<PreprocessingResult> preProcesssingResults, Report report, final IAlgorithmOutput output) {
		// getReport checks these conditions before calling, so the assertions only guard other
		// callers.
		assert(preProcesssingResults!=null):"preProcesssingResults!=null";
		assert(preProcesssingResults.size()>0):"preProcesssingResults.size()>0";
		assert(output!=null):"output!=null";
		// Anhängen des Kapitels
		Chapter chapter = new Chapter("Preprocessing.Chapter", Messages.getString("ReportRegistry.PREPROCESSING"), "");
		report.addChild(chapter);
		Section section = new Section("Preprocessing.Section", Messages.getString("ReportRegistry.RESULTS_CHRONOLOGICALLY"), "Preprocessing.Chapter");
		chapter.addChild(section);
		// Step numbers start at 0 and follow list order; for example, the third result becomes
		// part "Preprocessing.Part_2".
		int i=0;
		for (final PreprocessingResult result : preProcesssingResults) {
		    // Each anonymous part captures its own result, always reports calculation as possible
		    // and returns that result's matrix whatever arguments it gets.
		    IReportPart part = new IReportPart() {	
		    	public boolean isCalculationPossible(Class algorithmOutputClass) {
					return true;
				}

				public Object calculatePart(IAlgorithmOutput algorithmOutput,
						IPathModelSpecification pathModelSpecification) {
					return result.getMatrix();
				}};
			// Display name is the STEP message, the index and the preprocessor name in
			// parentheses.
			PartProxy proxy = new PartProxy("Preprocessing.Part_" + i, Messages.getString("ReportRegistry.STEP")+i + " (" + result.getPreprocessorName() + ")", "Preprocessing.Section", part, false);
			// Only the output is set; these proxies get no path model specification.
			proxy.setAlgorithmOutput(output);
			i++;
			section.addChild(proxy);
		}
	}
	
		
	/**
	 * Returns a list of all report parts which decorates the path model
	 * @param algorithmOutput the algorithm output set on each decorating part
	 * @param pathModelSpecification the path model specification set on each decorating part
	 * @return a list of all report parts which decorates the path model
	 */
	public HashMap<String,PartProxy> getDecoratingPartProxies(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		// Only decorator parts are returned, keyed by extension id, each with the given output and
		// specification set.
		HashMap<String,PartProxy> result = new HashMap<String,PartProxy>();
		ReportElementTriple tmp = this.lookup();
		HashMap<String,PartProxy> proxies = tmp.getParts();
		for (String id : proxies.keySet()) {
			PartProxy proxy = proxies.get(id);
			if (proxy.isDecorator()) {
				proxy.setAlgorithmOutput(algorithmOutput);
				proxy.setPathModelSpecification(pathModelSpecification);
				result.put(id, proxy);
			}
		}
		return result;
	}
	
	/**
	 * Returns all report parts as a hash map
	 * @return all report parts
	 */
	public HashMap<String,PartProxy> getPartProxies() {
		// The map comes from a new lookup, so changes to it do not affect later calls.
		ReportElementTriple tmp = this.lookup();
		HashMap<String,PartProxy>proxies = tmp.getParts();
		return proxies;
	}
	
	/**
	 * Liefert all die PartProxy-Objekte, die für die Direktdarstellung ausgewählt sind
	 * @return all die PartProxy-Objekte, die für die Direktdarstellung ausgewählt sind
	 */
	public List<PartProxy> getDefaultDirectDisplayPartProxies() {
		// Each call instantiates all part classes again through the lookup; result order follows
		// the HashMap and is unspecified.
		HashMap<String,PartProxy> proxies = this.getPartProxies();
		List<PartProxy> result = new ArrayList<PartProxy>();
		for (PartProxy proxy: proxies.values()) {
			if (proxy.isDefaultDisplayDirect())
				result.add(proxy);
		}
		return result;
	}
	
	/**
	 * Liefert all die PartProxy-Objekte, die für die Tooltipdarstellung ausgewählt sind
	 * @return all die PartProxy-Objekte, die für die Tooltipdarstellung ausgewählt sind
	 */
	public List<PartProxy> getDefaultTooltipDisplayPartProxies() {
		HashMap<String,PartProxy> proxies = this.getPartProxies();
		List<PartProxy> result = new ArrayList<PartProxy>();
		for (PartProxy proxy: proxies.values()) {
			if (proxy.isDefaultDisplayTooltip())
				result.add(proxy);
		}
		return result;
	}
	
	/**
	 * Erzeugt eine Liste der übergebenen Liste von PartProxy-Objekten
	 * für eine Speicherung z.B. in den Preferences
	 * 
	 * @param items die Liste der Items, die zusammengefasst werden sollen
	 * @return ein String, der alle Ids aus der übergebenen Liste zusammenfasst
	 */
	public String createPreferenceListString(List<PartProxy> items) {
		// Ids are joined with LIST_SEPARATOR and no trailing separator, for example "a", "b", "c"
		// give "a:::b:::c"; an empty list returns DEFAULT. Ids must not contain LIST_SEPARATOR, or
		// the string cannot be split back into the same ids.
		String result = DEFAULT; 
		if (items.size()>0) {
			for (int i=0; i<items.size()-1; i++) {
				result += items.get(i).getId();
				result += LIST_SEPARATOR;
			}
			result += items.get(items.size()-1).getId();
		}
		return result;
	}
}
