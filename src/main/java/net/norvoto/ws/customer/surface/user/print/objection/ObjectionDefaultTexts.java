/*
 * Holds fixed Hungarian texts for the notes blocks of the printed objection protocol. No state is
 * kept and nothing is configurable here, so callers that allow editing must store their own copy.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

public class ObjectionDefaultTexts {

	/**
	 * Returns two paragraphs separated by a blank line ("\n\n"). The first is on the competent
	 * conciliation body and the second is the consumer's consent to data handling. The output must
	 * keep line breaks for the layout to survive.
	 */
	public static String getDefaultMainNotes() {
		return "Fogyasztói jogvita esetén a fogyasztó a megyei (fővárosi) kereskedelmi és iparkamarák mellett működő békéltető testület eljárását is kezdeményezheti. Az eljárásra a fogyasztó lakóhelye vagy tartózkodási helye szerinti békéltető testület illetékes. A fogyasztó belföldi lakóhelye és tartózkodási helye hiányában a békéltető testület illetékességét a fogyasztói jogvitával érintett vállalkozás vagy az annak képviseletére feljogosított szerv székhelye alapítja meg. A békéltető testületek elérhetőségei megtalálhatóak a www.bekeltetes.hu oldalon.\n\nAlulírott fogyasztó jelen jegyzőkönyv aláírásával hozzájárulok, hogy a vállalkozás a jegyzőkönyvben rögzített adataimat a 19/2014. (IV. 29.) NGM rendeletben meghatározottak szerint kezelje.";
	}

	/**
	 * Returns several paragraphs separated by "\n\n". One paragraph holds two list items, each
	 * starting on a new line with " - ". They cover handing over the copy and retention, when the
	 * record is required, the performance date, the consumer's remedies and the deadline for the
	 * business's answer.
	 */
	public static String getDefaultFooterNotes() {
		return "A jegyzőkönyv másolatát a fogyasztónak haladéktalanul és igazolható módon kell átadni. A vállalkozás köteles a jegyzőkönyvet annak felvételétől számított 3 évig megőrizni.\n\nJegyzőkönyvet akkor kell felvenni, ha a Polgári Törvénykönyvről szóló 2013. évi V. törvény (Ptk.) szerinti fogyasztó és vállalkozás közötti szerződés esetén az eladott ingó dolog hibája miatt a fogyasztó Ptk. szerinti kellékszavatossági vagy termékszavatossági igényt vagy jogszabály alapján őt megillető jótállási igényt érvényesít. A Ptk. szerinti termékszavatossági igény érvényesítése esetén a vállalkozás helyett a dolog gyártóját terhelik a rendelet szerinti kötelezettségek.\n\nA szerződés vállalkozás általi teljesítésének időpontja a termék átadásának időpontja vagy (ha az üzembe helyezést a vállalkozás vagy annak megbízottja végezte, akkor) az üzembe helyezés időpontja.\n\nA Ptk. 6:159. § (2), valamint 6:173. § (2) bekezdése értelmében kellékszavatossági és jótállási igény alapján a fogyasztó választása szerint\n - elsősorban kijavítást vagy kicserélést igényelhet, kivéve, ha a választott kellékszavatossági jog teljesítése lehetetlen, vagy ha az a vállalkozásnak – másik szavatossági igény teljesítésével összehasonlítva – aránytalan többletköltséget eredményezne, figyelembe véve a szolgáltatás hibátlan állapotban képviselt értékét, a szerződésszegés súlyát és a kellékszavatossági jog teljesítésével a jogosultnak okozott érdeksérelmet; vagy\n - másodsorban az ellenszolgáltatás arányos leszállítását igényelheti, a hibát a vállalkozás költségére maga kijavíthatja vagy mással kijavíttathatja, vagy a szerződéstől elállhat, ha a vállalkozás a kijavítást vagy a kicserélést nem vállalta, e kötelezettségének a megfelelő határidőn belül, a fogyasztó érdekeit kímélve nem tud eleget tenni, vagy ha a fogyasztónak a kijavításhoz vagy kicseréléshez fűződő érdeke megszűnt. Jelentéktelen hiba miatt elállásnak nincs helye.\n\nA Ptk. 6:168. § (1) bekezdése alapján termékszavatossági igényként a fogyasztó követelheti a gyártótól, hogy a termék hibáját javítsa ki, vagy – ha a kijavítás megfelelő határidőn belül, a fogyasztó érdekeinek sérelme nélkül nem lehetséges – a terméket cserélje ki.\n\nHa a vállalkozás a kifogás bejelentésekor a fogyasztó által bejelentett igényéről nem tud nyilatkozni, álláspontjáról – az igény elutasítása esetén annak indokáról és a békéltető testülethez fordulás lehetőségéről is – 5 munkanapon belül köteles a fogyasztót értesíteni.";
	}
}
