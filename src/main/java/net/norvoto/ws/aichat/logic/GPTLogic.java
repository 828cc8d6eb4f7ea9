package net.norvoto.ws.aichat.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.system.Info;

/**
 * GPT communication, answers response
 * 
 */
public abstract class GPTLogic {

	/**
	 * System messages are held per instance and filled in during construction, so only the single
	 * shared instance carries them.
	 */
	protected final List<Message> SYSTEM_MESSAGES = new ArrayList<>();
	
	/**
	 * Created eagerly during class initialization, which runs the constructor and its software
	 * information gathering on first use of GPTLogic.
	 */
	private static final GPTLogic INSTANCE = new AssistantGPTLogic();

	/**
	 * Initializes GPTLogic with default system messages (if enabled)
	 * 
	 * This constructor is protected because GPTLogic is abstract
	 * 
	 */
	protected GPTLogic() {
		// The system message is built only once, so later changes to activation or company data
		// are not reflected until restart.
		if (AiChatConfig.addsoftwareSystemData) {
			addSoftwareSystemMessages();
		}
	}
	
	/**
	 * Get the singleton GPTLogic instance
	 * 
	 * Note: The actual GPTLogic implementation (AssistantGPTLogic) is chosen
	 * hard-coded, meaning it's not configurable.
	 * 
	 * @return the GPTLogic instance
	 */
	public static GPTLogic getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Process a single GPT question
	 * 
	 * @param question the question to ask
	 * @return the answer from GPT
	 * @throws Exception if an error occurs during communication with AI
	 */
	public final String singleQuestion(String question) throws Exception {
		Message message = new Message();
		message.text = question;
		message.type = MessageType.USER;
		// Marked finished because a single question is complete as built; the follow-up message
		// below does not set this flag.
		message.finished = true;
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			// The user id is set only with authentication enabled; otherwise it stays unset.
			message.userId = Database.getInstance().getUserHandler().getUser().getId();
		}
		return followingQuestion(Arrays.asList(message));
	}

	/**
	 * Process a follow-up question
	 * 
	 * @param q the question to ask
	 * @param questions the conversation context
	 * @return the answer from GPT
	 * @throws Exception if an error occurs during communication with AI
	 */
	public final String followingQuestion(String q, List<Message> questions) throws Exception {
		// add the given parameters to the question list to process
		Message message = new Message();
		message.text = q;
		message.type = MessageType.USER;
		// The caller's list is copied so that appending the new question leaves the given context
		// untouched.
		List<Message> l = new ArrayList<>(questions);
		l.add(message);
		// pass to implementation
		return followingQuestion(l);
	}
	
	/**
	 * Implementations receive the full ordered conversation with the newest question last and
	 * return the answer text.
	 */
	public abstract String followingQuestion(List<Message> questions) throws Exception;

	/**
	 * Adds software related and environment information as a system message
	 * which is passed to the communicated AI.
	 * 
	 */
	private void addSoftwareSystemMessages() {
		StringBuilder swProperties = new StringBuilder();
		swProperties.append("A szoftver és környezetének adatai, amelyből a felhasználó kommunikál veled: ");
		swProperties.append("a szoftver neve: ").append(Info.getInstance().getName()).append(", ");
		swProperties.append("a szoftver leírása: ").append(Info.getInstance().getDescription()).append(", ");
		swProperties.append("a szoftver verziószáma: ").append(Info.getInstance().getPublicVersion()).append(", ");
		swProperties.append("a szoftver fő verziószáma: ").append(Info.getInstance().getMainVersion()).append(", ");
		swProperties.append("a szoftver honlapja: ").append(Info.getInstance().getHomePage()).append(", ");
		swProperties.append("a szoftver telepítési könyvtára: ").append(Info.getInstance().getPath()).append(", ");
		swProperties.append("a szoftver biztonsági mentés könyvtára: ").append(Info.getInstance().getBackupDir()).append(", ");
		swProperties.append("a számítógép neve: ").append(Info.getInstance().getHostName()).append(", ");
		swProperties.append("az online használati útmutató linkje: ").append(Info.getInstance().getOnlineDocumentationPage()).append(", ");
		swProperties.append("a szoftver megvásárolható az alábbi linken: ").append(Info.getInstance().getOrderPage()).append(", ");
		// Company name and city, plus remaining license days, are included only for an activated
		// application.
		if (Configuration.getInstance().isApplicationActivated()) {
			Company company = new Company();
			// The company data is loaded from storage each time this message is built.
			company.load();
			swProperties.append("a szoftver felhasználójának a neve: ").append(company.getName()).append(", ");
			swProperties.append("a szoftver felhasználójának a székhelye: ").append(company.getCity()).append(", ");
			swProperties.append("a szoftver aktiválva van és a licenc ennyi nap múlva jár le: ").append(Configuration.getInstance().getActiveDaysLeft()).append(" nap, ");
		} else {
			swProperties.append("a szoftver nincs aktiválva, bizonyos funkciók használatához licenc vásárlása szükséges, ");
		}
		swProperties.append("a szoftver fejlesztőjének az ügyfélszolgálati e-mail címe: ").append(Info.getInstance().getContactEmail()).append(", ");
		swProperties.append("az ügyfélszolgálat telefonszáma: ").append(Info.getInstance().getContactPhone()).append(". ");
		swProperties.append("Ha a felhasználó egy meg nem nevezett szoftverről vagy számítógépről kérdez, akkor valószínűleg ezekre az adatokra kíváncsi.");
		addSystemMessage(swProperties.toString());		
	}
	
	/**
	 * Appends to the list, so calling this twice with the same text adds a duplicate system
	 * message.
	 */
	final public void addSystemMessage(String message) {
		Message sysMessage = new Message();
		sysMessage.text = message;
		sysMessage.type = MessageType.SYSTEM;
		SYSTEM_MESSAGES.add(sysMessage);
	}
	
}
