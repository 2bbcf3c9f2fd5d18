package asia.wemeet.videochat.call;

public enum CallState {
    //鸣铃中
    RINGING,
    //连接中
    CONNECTING,
    //进行中
    IN_PROGRESS,
    //结束
    ENDED
}
