/*
 * Stand-in for the Tencent IM service, not part of the real SDK: one process-wide object that keeps
 * who is online (on which TIMManager), every account's conversations, messages and drafts, group
 * members and nicknames, all in this process. The SDK stand-ins (TIMManager, TIMConversation, the
 * ext.message wrappers) call it; its public methods serve the ext.message classes, tests (reset) and
 * the stub API server (push, the service's own messages from a system account that signs in nowhere).
 *
 * A message sent to a C2C peer or a group is stored for the sender and, as an unread copy, for the
 * peer or every other member; the receivers' online managers get it through their
 * TIMMessageListeners. Reading a C2C conversation marks the peer's copies as read by the peer and
 * sends a read receipt if the peer enabled them. Callbacks and listeners run on the main thread.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TIMServer {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMS = 6017;
    public static final int ERR_FILE = 6022;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_ALREADY_GROUP_MEMBER = 10013;

    private static final TIMServer server = new TIMServer();

    private final Map<String, TIMManager> online = new HashMap<>();
    private final Map<String, Map<String, Conv>> stores = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private long nextId = 1;

    private static final class Conv {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        TIMMessageDraft draft;

        Conv(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    private TIMServer() {
    }

    public static TIMServer get() {
        return server;
    }

    /** Forgets every account, message, group and nickname; managers are left signed out. */
    public synchronized void reset() {
        for (TIMManager m : online.values()) {
            m.loginUser = null;
        }
        online.clear();
        stores.clear();
        groups.clear();
        nicknames.clear();
    }

    // ---- sessions

    synchronized void login(final TIMManager m, String id, String sig, final TIMCallBack cb) {
        // Only emptiness is checked here, so any non-empty userSig signs the account in. The real
        // service verifies the signature for the app and rejects an invalid or expired one.
        if (isEmpty(id) || isEmpty(sig)) {
            fail(cb, ERR_INVALID_PARAMS, "identifier or userSig is empty");
            return;
        }
        signIn(m, id);
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
                TIMUserConfig c = m.userConfig;
                if (c != null && c.getConnectionListener() != null) {
                    c.getConnectionListener().onConnected();
                }
                if (c != null && c.getRefreshListener() != null) {
                    c.getRefreshListener().onRefresh();
                }
            }
        });
    }

    synchronized void signIn(TIMManager m, String id) {
        if (isEmpty(id)) {
            throw new IllegalArgumentException("empty account");
        }
        if (m.loginUser != null && online.get(m.loginUser) == m) {
            online.remove(m.loginUser);
        }
        TIMManager old = online.get(id);
        if (old != null && old != m) {
            kick(old);
        }
        online.put(id, m);
        m.loginUser = id;
    }

    synchronized void logout(TIMManager m, TIMCallBack cb) {
        if (m.loginUser != null && online.get(m.loginUser) == m) {
            online.remove(m.loginUser);
        }
        m.loginUser = null;
        if (cb != null) {
            final TIMCallBack c = cb;
            post(new Runnable() {
                @Override
                public void run() {
                    c.onSuccess();
                }
            });
        }
    }

    synchronized boolean forceOffline(String account) {
        TIMManager m = account == null ? null : online.get(account);
        if (m == null) {
            return false;
        }
        kick(m);
        return true;
    }

    private void kick(final TIMManager m) {
        online.remove(m.loginUser);
        m.loginUser = null;
        final TIMUserConfig c = m.userConfig;
        if (c != null && c.getUserStatusListener() != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    c.getUserStatusListener().onForceOffline();
                }
            });
        }
    }

    // ---- messages

    /** onlineOnly: delivered to the receivers' listeners only, stored for no one. */
    synchronized void send(TIMConversation c, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb, boolean onlineOnly) {
        msg.conversation = c;
        String from = c.owner;
        if (from == null || online.get(from) == null) {
            sendFailed(msg, cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<String> receivers = new ArrayList<>();
        if (c.type == TIMConversationType.Group) {
            Set<String> members = groups.get(c.peer);
            if (members == null || !members.contains(from)) {
                sendFailed(msg, cb, ERR_NOT_GROUP_MEMBER, "not a member of group " + c.peer);
                return;
            }
            receivers.addAll(members);
            receivers.remove(from);
        } else if (c.type == TIMConversationType.C2C && !isEmpty(c.peer)) {
            if (!c.peer.equals(from)) {
                receivers.add(c.peer);
            }
        } else {
            sendFailed(msg, cb, ERR_INVALID_PARAMS, "no such conversation");
            return;
        }
        msg.owner = from;
        msg.sender = from;
        msg.timestamp = System.currentTimeMillis() / 1000;
        if (msg.uniqueId == 0) {
            msg.uniqueId = nextId++;
            msg.msgId = String.valueOf(msg.uniqueId);
        }
        msg.read = true;
        msg.status = TIMMessageStatus.Sending;
        for (TIMElem e : msg.elems) {
            if (e instanceof TIMImageElem) {
                ((TIMImageElem) e).upload(msg.msgId);
            }
        }
        if (!onlineOnly) {
            store(from, c.type, c.peer, msg);
        }
        post(new Runnable() {
            @Override
            public void run() {
                msg.status = TIMMessageStatus.SendSucc;
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        });
        for (String to : receivers) {
            String peer = c.type == TIMConversationType.Group ? c.peer : from;
            TIMMessage copy = msg.copyFor(to, new TIMConversation(to, c.type, peer));
            if (!onlineOnly) {
                store(to, c.type, peer, copy);
            }
            deliver(to, copy);
        }
    }

    /**
     * A C2C message from a system account, which need not be signed in, to account's online manager
     * only; no conversation keeps it. Nothing happens while account is offline.
     */
    public synchronized void push(String from, String account, TIMMessage msg) {
        msg.sender = from;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.uniqueId = nextId++;
        msg.msgId = String.valueOf(msg.uniqueId);
        deliver(account, msg.copyFor(account, new TIMConversation(account, TIMConversationType.C2C, from)));
    }

    private void sendFailed(TIMMessage msg, final TIMValueCallBack<TIMMessage> cb, final int code, final String desc) {
        msg.status = TIMMessageStatus.SendFail;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private void deliver(String account, TIMMessage msg) {
        final TIMManager m = online.get(account);
        if (m == null) {
            return;
        }
        final List<TIMMessage> list = Collections.singletonList(msg);
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : m.messageListeners) {
                    if (l.onNewMessages(list)) {
                        break;
                    }
                }
            }
        });
    }

    /** Adds msg to account's conversation, keeping the list in time order. */
    private void store(String account, TIMConversationType type, String peer, TIMMessage msg) {
        List<TIMMessage> list = conv(account, type, peer, true).messages;
        list.remove(msg);
        int i = list.size();
        while (i > 0 && list.get(i - 1).timestamp > msg.timestamp) {
            i--;
        }
        list.add(i, msg);
    }

    private Conv conv(String account, TIMConversationType type, String peer, boolean create) {
        Map<String, Conv> store = stores.get(account);
        if (store == null) {
            if (!create) {
                return null;
            }
            store = new LinkedHashMap<>();
            stores.put(account, store);
        }
        String key = type + ":" + peer;
        Conv v = store.get(key);
        if (v == null && create) {
            v = new Conv(type, peer);
            store.put(key, v);
        }
        return v;
    }

    // ---- conversations (TIMManagerExt, TIMConversationExt)

    /** account's conversations that hold messages, the latest first; public rooms (groups) are not listed. */
    public synchronized List<TIMConversation> getConversationList(String account) {
        List<TIMConversation> out = new ArrayList<>();
        Map<String, Conv> store = account == null ? null : stores.get(account);
        if (store == null) {
            return out;
        }
        List<Conv> convs = new ArrayList<>();
        for (Conv v : store.values()) {
            // Group conversations are skipped here, whereas the real SDK's conversation list also
            // returns group conversations.
            if (!v.messages.isEmpty() && v.type != TIMConversationType.Group) {
                convs.add(v);
            }
        }
        Collections.sort(convs, (a, b) -> Long.compare(last(b), last(a)));
        for (Conv v : convs) {
            out.add(new TIMConversation(account, v.type, v.peer));
        }
        return out;
    }

    private static long last(Conv v) {
        return v.messages.get(v.messages.size() - 1).timestamp;
    }

    public synchronized boolean deleteConversation(String account, TIMConversationType type, String peer) {
        Map<String, Conv> store = account == null ? null : stores.get(account);
        return store != null && store.remove(type + ":" + peer) != null;
    }

    /** Up to count messages older than last (all when last is null), the newest first. */
    public synchronized void getMessages(TIMConversation c, int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        if (c.owner == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Conv v = conv(c.owner, c.type, c.peer, false);
        List<TIMMessage> all = v == null ? Collections.<TIMMessage>emptyList() : v.messages;
        int end = all.size();
        if (last != null) {
            end = all.indexOf(last);
            if (end < 0) {
                end = 0;
                while (end < all.size() && all.get(end).timestamp < last.timestamp) {
                    end++;
                }
            }
        }
        final List<TIMMessage> out = new ArrayList<>();
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(all.get(i));
        }
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(out);
                }
            });
        }
    }

    public synchronized long getUnreadCount(TIMConversation c) {
        Conv v = c.owner == null ? null : conv(c.owner, c.type, c.peer, false);
        long n = 0;
        if (v != null) {
            for (TIMMessage m : v.messages) {
                if (!m.read) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Marks the peer's messages up to last (all when null) as read; in a C2C conversation the peer's
     * copies become "read by peer" and the peer gets a receipt if it enabled them.
     */
    public synchronized void setRead(TIMConversation c, TIMMessage last, TIMCallBack cb) {
        if (c.owner == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Conv v = conv(c.owner, c.type, c.peer, false);
        Set<Long> marked = new HashSet<>();
        if (v != null) {
            for (TIMMessage m : v.messages) {
                if (!m.read && (last == null || m.timestamp <= last.timestamp)) {
                    m.read = true;
                    marked.add(m.uniqueId);
                }
            }
        }
        if (!marked.isEmpty() && c.type == TIMConversationType.C2C) {
            Conv theirs = conv(c.peer, TIMConversationType.C2C, c.owner, false);
            if (theirs != null) {
                for (TIMMessage m : theirs.messages) {
                    if (marked.contains(m.uniqueId)) {
                        m.peerReaded = true;
                    }
                }
            }
            TIMManager pm = online.get(c.peer);
            if (pm != null && pm.userConfig instanceof TIMUserConfigMsgExt) {
                TIMUserConfigMsgExt ext = (TIMUserConfigMsgExt) pm.userConfig;
                final TIMMessageReceiptListener l = ext.getMessageReceiptListener();
                if (ext.isReadReceiptEnabled() && l != null) {
                    final List<TIMMessageReceipt> receipts = Collections.singletonList(new TIMMessageReceipt(
                            new TIMConversation(c.peer, TIMConversationType.C2C, c.owner)));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onRecvReceipt(receipts);
                        }
                    });
                }
            }
        }
        succeed(cb);
    }

    /** Stores msg in this conversation only (no one else gets it); an imported message keeps its time. */
    public synchronized TIMMessage saveMessage(TIMConversation c, TIMMessage msg, String sender, boolean isRead) {
        if (c.owner == null || msg == null) {
            return null;
        }
        msg.owner = c.owner;
        msg.conversation = c;
        msg.sender = sender;
        if (!msg.imported || msg.timestamp == 0) {
            msg.timestamp = System.currentTimeMillis() / 1000;
        }
        if (msg.uniqueId == 0) {
            msg.uniqueId = nextId++;
            msg.msgId = String.valueOf(msg.uniqueId);
        }
        msg.read = isRead || msg.isSelf();
        msg.status = TIMMessageStatus.SendSucc;
        store(c.owner, c.type, c.peer, msg);
        return msg;
    }

    /** A null draft clears it. */
    public synchronized void saveDraft(TIMConversation c, TIMMessageDraft draft) {
        if (c.owner != null) {
            conv(c.owner, c.type, c.peer, true).draft = draft;
        }
    }

    public synchronized TIMMessageDraft getDraft(TIMConversation c) {
        Conv v = c.owner == null ? null : conv(c.owner, c.type, c.peer, false);
        return v == null ? null : v.draft;
    }

    /** Only a sent message of one's own; every stored copy becomes HasRevoked. */
    public synchronized void revoke(TIMConversation c, TIMMessage msg, TIMCallBack cb) {
        // No time limit is checked here, so a sent message of one's own can be revoked at any age.
        // The real service refuses a revoke once a fixed period after sending has passed.
        if (c.owner == null || msg == null || !c.owner.equals(msg.sender) || msg.status != TIMMessageStatus.SendSucc) {
            fail(cb, ERR_INVALID_PARAMS, "not a sent message of this account");
            return;
        }
        for (Map<String, Conv> store : stores.values()) {
            for (Conv v : store.values()) {
                for (TIMMessage m : v.messages) {
                    if (m.uniqueId == msg.uniqueId) {
                        m.status = TIMMessageStatus.HasRevoked;
                    }
                }
            }
        }
        succeed(cb);
    }

    // ---- single messages (TIMMessageExt)

    public synchronized void setSender(TIMMessage msg, String sender) {
        msg.sender = sender;
    }

    public synchronized void setTimestamp(TIMMessage msg, long seconds) {
        msg.timestamp = seconds;
    }

    public synchronized void convertToImported(TIMMessage msg) {
        msg.imported = true;
        msg.status = TIMMessageStatus.SendSucc;
    }

    public synchronized boolean isPeerReaded(TIMMessage msg) {
        return msg.peerReaded;
    }

    /** Deletes this account's copy; false if it was not stored. */
    public synchronized boolean remove(TIMMessage msg) {
        TIMConversation c = msg.conversation;
        Conv v = c == null || msg.owner == null ? null : conv(msg.owner, c.type, c.peer, false);
        boolean removed = v != null && v.messages.remove(msg);
        if (removed) {
            msg.status = TIMMessageStatus.HasDeleted;
        }
        return removed;
    }

    public synchronized TIMMessageLocator locator(TIMMessage msg) {
        TIMConversation c = msg.conversation;
        return new TIMMessageLocator(c == null ? TIMConversationType.Invalid : c.type, c == null ? "" : c.peer,
                msg.uniqueId, msg.isSelf());
    }

    public synchronized boolean checkEquals(TIMMessage msg, TIMMessageLocator locator) {
        TIMConversation c = msg.conversation;
        return locator != null && c != null && msg.uniqueId != 0 && msg.uniqueId == locator.getUniqueId()
                && c.type == locator.getConversationType() && c.peer.equals(locator.getConversationId());
    }

    // ---- groups and profiles

    synchronized void joinGroup(TIMManager m, String groupId, TIMCallBack cb) {
        String user = m.loginUser;
        if (user == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (isEmpty(groupId)) {
            fail(cb, ERR_INVALID_PARAMS, "empty group id");
            return;
        }
        Set<String> members = groups.get(groupId);
        // An unknown group id is created here on the first join, with the joiner as its first
        // member. The real service fails a join to a group that does not exist.
        if (members == null) {
            members = new LinkedHashSet<>();
            groups.put(groupId, members);
        }
        if (!members.add(user)) {
            fail(cb, ERR_ALREADY_GROUP_MEMBER, "already a member of " + groupId);
            return;
        }
        succeed(cb);
        tips(groupId, user, members);
    }

    synchronized void quitGroup(TIMManager m, String groupId, TIMCallBack cb) {
        String user = m.loginUser;
        if (user == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Set<String> members = groups.get(groupId);
        if (members == null || !members.remove(user)) {
            fail(cb, ERR_NOT_GROUP_MEMBER, "not a member of " + groupId);
            return;
        }
        succeed(cb);
        tips(groupId, user, members);
    }

    private void tips(String groupId, String user, Set<String> members) {
        for (String member : members) {
            TIMManager om = online.get(member);
            final TIMGroupEventListener l = om == null || om.userConfig == null ? null : om.userConfig.getGroupEventListener();
            if (l != null && !member.equals(user)) {
                final TIMGroupTipsElem elem = new TIMGroupTipsElem(groupId, member);
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onGroupTipsEvent(elem);
                    }
                });
            }
        }
    }

    synchronized void setNickname(TIMManager m, String nickname, TIMCallBack cb) {
        if (m.loginUser == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        nicknames.put(m.loginUser, nickname);
        succeed(cb);
    }

    synchronized String getNickname(String account) {
        return nicknames.get(account);
    }

    // ---- helpers

    /** Copies a message's file to path (the stand-in's "download"). */
    static void copyFile(String from, String to, TIMCallBack cb) {
        try {
            if (from == null || to == null) {
                throw new IOException("no file");
            }
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            fail(cb, ERR_FILE, "copy failed: " + e.getMessage());
            return;
        }
        succeed(cb);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void succeed(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    private static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
