package unnamed;

class NoOpResultCallback implements ResultCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinish() {
    }
}
