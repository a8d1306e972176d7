/*
 * Creates chat message view holders from a mapping read from assets/message_view_holders.xml.
 * initialize must run first: it builds the singleton, whose loader parses the asset on a
 * background thread. create blocks on a latch until parsing has ended, then inflates the layout
 * mapped to the view type and builds the holder class by reflection through its View constructor.
 * Every failure, including a parse error recorded during loading, reaches the caller as
 * ClassNotFoundException.
 */
package im.rivers.client.chat;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.chat.MessageEventType;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MessageViewHolderFactory {
    /**
     * Set only by initialize; create does not check it, so a call made before initialize raises
     * NullPointerException, which create wraps.
     */
    private static MessageViewHolderFactory instance;

    public synchronized static void initialize(Context context) {
        // Later calls keep the first instance and its context, and the lock stops two loaders from
        // being built.
        if (instance == null)
            instance = new MessageViewHolderFactory(context);
    }

    static MessageViewHolder create(ViewGroup parent, int viewType) throws ClassNotFoundException {
        try {
            return instance.viewHolderLoader.load(parent, viewType);
        } catch (Exception e) {
            // Wraps every exception, including reflection errors and NullPointerException from an
            // unmapped view type.
            throw new ClassNotFoundException("Make sure you have defined your MessageViewHolder subclass in assets/message_view_holders.xml with correct data", e);
        }
    }

    private MessageViewHolderLoader viewHolderLoader;

    private MessageViewHolderFactory(Context context) {
        viewHolderLoader = new MessageViewHolderLoader(context);
    }

    /**
     * One parsed Class element, holding the class name, the view type ordinal, the layout resource
     * id and the selectable flag, which the loader sets after construction.
     */
    private static class MessageViewHolderClass {
        private String path;
        private int viewType;
        private int layoutId;
        private boolean selectable;

        public MessageViewHolderClass(int viewType, String path, int layoutId) {
            this.viewType = viewType;
            this.path = path;
            this.layoutId = layoutId;
        }
    }

    private static class MessageViewHolderLoader {
        private static final String TAG_CLASS = "Class";
        private static final String ATTR_PATH = "path";
        private static final String ATTR_VIEW_TYPE = "viewType";
        private static final String ATTR_LAYOUT = "layout";
        private static final String ATTR_SELECTABLE = "selectable";
        private SparseArray<MessageViewHolderClass> classes = new SparseArray<>();
        /**
         * Counted down once in the finally block, whether parsing succeeds or fails, so load never
         * waits on a task that has ended.
         */
        private final CountDownLatch loaded = new CountDownLatch(1);
        /**
         * Written on the background thread before the latch is released, so load sees it after
         * await returns.
         */
        private Exception loadError;

        public MessageViewHolderLoader(final Context context) {
            initialize(context);
        }

        private void initialize(final Context context) {
            TaskExecutor.getInstance().runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        try {
                            // refuse DOCTYPE declarations where the parser supports it
                            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException ignored) {
                        }
                        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        InputStream inputStream = context.getAssets().open("message_view_holders.xml");
                        Document document;
                        try {
                            document = documentBuilder.parse(inputStream);
                        } finally {
                            // The asset stream is closed even when parsing throws.
                            inputStream.close();
                        }
                        NodeList list = document.getElementsByTagName(TAG_CLASS);

                        for (int x = 0; x < list.getLength(); x++) {
                            if (list.item(x).getNodeType() != Node.ELEMENT_NODE)
                                continue;

                            Element classNode = (Element) list.item(x);
                            // The attribute must name a MessageEventType constant exactly;
                            // otherwise valueOf throws, and that stops the whole load and becomes
                            // loadError.
                            int viewType = MessageEventType.valueOf(classNode.getAttribute(ATTR_VIEW_TYPE)).ordinal();
                            String path = classNode.getAttribute(ATTR_PATH);
                            // A qualified name such as R.layout.row is cut to row before lookup;
                            // getIdentifier returns 0 when no layout has that name.
                            int layoutId = context.getResources().getIdentifier(normalizeLayoutName(classNode.getAttribute(ATTR_LAYOUT)), "layout", context.getPackageName());
                            boolean selectable = true;

                            if (classNode.hasAttribute(ATTR_SELECTABLE))
                                selectable = Boolean.valueOf(classNode.getAttribute(ATTR_SELECTABLE));

                            MessageViewHolderClass messageViewHolderClass = new MessageViewHolderClass(viewType, path, layoutId);
                            messageViewHolderClass.selectable = selectable;
                            // Keyed by view type, so a later element with the same view type
                            // replaces the earlier one.
                            classes.put(messageViewHolderClass.viewType, messageViewHolderClass);
                        }
                    } catch (Exception e) {
                        loadError = e;
                    } finally {
                        loaded.countDown();
                    }
                }
            });
        }

        private String normalizeLayoutName(String name) {
            // For example, a.b.c becomes c, and a name with no dot is returned unchanged.
            int lastDocIndx = name.lastIndexOf('.');
            if (lastDocIndx >= 0)
                return name.substring(lastDocIndx + 1);
            else
                return name;
        }

        public MessageViewHolder load(ViewGroup container, int viewType) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            try {
                // Blocks the calling thread until the background parse has finished.
                loaded.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag before reporting the failure.
                Thread.currentThread().interrupt();
                throw new ClassNotFoundException("Interrupted while reading assets/message_view_holders.xml", e);
            }
            if (loadError != null)
                throw new ClassNotFoundException("Failed to read assets/message_view_holders.xml", loadError);
            // An unmapped view type gives null here, and the next line then throws.
            MessageViewHolderClass messageViewHolderClass = classes.get(viewType);
            View view = LayoutInflater.from(container.getContext()).inflate(messageViewHolderClass.layoutId, container, false);
            Class<?> msgViewHolderClass = Class.forName(messageViewHolderClass.path);
            // The holder subclass must declare a constructor that takes exactly one View.
            Constructor<?> msgViewHolderCtor = msgViewHolderClass.getDeclaredConstructor(View.class);
            MessageViewHolder messageViewHolder = (MessageViewHolder) msgViewHolderCtor.newInstance(view);
            // The XML setting overrides the selectable value the constructor set.
            messageViewHolder.setSelectable(messageViewHolderClass.selectable);
            return messageViewHolder;
        }
    }
}
